/*
 * Asks for a target directory, then runs one repository job that writes a patch for each selected
 * commit through formatPatch, in the order of the commits list.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;

/**
 * Writes a patch file for each selected commit into the directory the user chooses.
 */
public final class CreatePatchAction extends SelectedCommitsAction {
	public CreatePatchAction(@NotNull ServiceContext mainContext) {
		super(mainContext, "Create Patch");
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull List<CommitId> commits) {
		final DirectoryDialog dialog = new DirectoryDialog(Check.notNull(services.getWindow().getShell()));
		dialog.setText(getTitle());
		dialog.setMessage("Choose the directory for the patch files.");
		// The dialog opens at the repository's working directory.
		dialog.setFilterPath(repository.getDirectory().toString());
		final String directory = dialog.open();
		// The dialog returns null when the user cancels, and then no job runs.
		if (directory != null) {
			runJob(repository, (git, reporter, clientFlags) -> {
				for (int i = 0; i < commits.size(); i++) {
					// Each patch gets its 1-based position in the list, so the third commit is
					// passed 3.
					git.formatPatch(commits.get(i), Path.of(directory), i + 1, reporter);
				}
			});
		}
	}
}
