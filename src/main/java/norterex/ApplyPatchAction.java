/*
 * Asks the user for a .patch or .diff file, with the dialog starting in the repository's folder,
 * and hands the chosen path to a repository job that applies it through git.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the patch file the user chooses to the working tree and the index.
 */
public final class ApplyPatchAction extends RepositoryJobAction {
	private static final DialogFilter patchFiles = new DialogFilter("Patch files", "*.patch;*.diff");

	public ApplyPatchAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Apply Patch");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final String patch = FileDialogFactory.create(repository.getDirectory().toString(), patchFiles, getTitle()).open(Check.notNull(services.getWindow().getShell()), null);
		// A null answer means the dialog was cancelled, so no job is started.
		if (patch != null) {
			runJob(repository, (git, reporter, clientFlags) -> git.applyPatch(Path.of(patch), reporter));
		}
	}
}
