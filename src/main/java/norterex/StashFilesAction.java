/*
 * Reads the changed paths and lets the user check which to stash in a dialog. It then stashes just
 * those paths with git stash push, untracked files included.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stashes the changes of the files the user leaves checked in the stash selection dialog.
 */
final class StashFilesAction extends RepositoryJobAction {
	StashFilesAction(@NotNull ServiceContext services) {
		super(services);
		setTitle("Stash Selected Files");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RepositoryFiles files = new RepositoryFiles(repository);
		final List<String> changed = read(repository, git -> files.readChangedPaths());
		// A failed read, no changes, or a failed check for a running operation ends the action
		// before the dialog.
		if (changed == null || changed.isEmpty() || !checkNoOperation(repository)) {
			return;
		}
		final StashSelectionDialog dialog = new StashSelectionDialog(new HashSet<>(changed), files, services.getWindow());
		// An empty selection is treated like a cancel, since a stash push with no paths would
		// stash every change.
		if (dialog.open() && !dialog.getSelectedPaths().isEmpty()) {
			// The -- separator makes git read every following argument as a path, even one
			// starting with a dash.
			final List<String> command = new ArrayList<>(List.of("stash", "push", "--include-untracked", "--"));
			command.addAll(dialog.getSelectedPaths());
			runJob(repository, (git, reporter, clientFlags) -> git.run(command, reporter));
		}
	}
}
