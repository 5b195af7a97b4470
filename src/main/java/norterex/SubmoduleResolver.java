/*
 * Turns one conflicted path into a deferred task. It first reads the path's unmerged index
 * entries: an ordinary file is handed to the conflict solver, while a gitlink gets a dialog asking
 * whether to keep the recorded pointer or take the 'theirs' commit. The confirmed choice runs as a
 * repository task. For 'theirs', that task checks the commit out inside the submodule; in both
 * cases it then stages the path and sends change notifications. Nothing in the repository is
 * changed until the returned task runs and the dialog is confirmed.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the conflict of one file in the conflict solver. A submodule's conflict is resolved by asking whether its
 * pointer stays as it is or is set to the 'theirs' commit, which is then checked out in the submodule; the pointer is staged.
 */
final class SubmoduleResolver {
	private SubmoduleResolver() {
	}

	/**
	 * Throws before building any task when the path has no unmerged entries.
	 */
	@Nullable
	static TaskResult resolve(@NotNull RepoRef file, @NotNull RepoContext repoContext, @NotNull ResolveListener listener, @NotNull TaskRunner taskRunner, @NotNull ProgressMonitor progressMonitor) throws GitException {
		final Path root = repoContext.getRef().getLocation();
		// Makes the path relative to the root and uses '/' as the separator, as index paths use;
		// root C:\r and file C:\r\lib\sub give "lib/sub".
		final String path = root.relativize(file.getLocation()).toString().replace('\\', '/');
		final List<ConflictCommand.UnmergedEntry> entries = repoContext.getConflicts().listUnmerged(List.of(path), Reporter.DEFAULT);
		if (entries.isEmpty()) {
			throw new GitException("'" + path + "' is not in conflict");
		}
		// Only the first entry's type decides between the submodule dialog and the ordinary
		// conflict solver.
		if (!entries.get(0).isGitlink()) {
			return monitor -> listener.openConflictSolver(file);
		}
		// Looked up before the dialog opens; a null result only fails later, and only if 'theirs'
		// is chosen.
		final ConflictCommand.UnmergedEntry theirs = ConflictCommand.UnmergedEntry.find(entries, path, EntryStage.THEIRS);
		return monitor -> {
			final ResolveSubmoduleDialog dialog = new ResolveSubmoduleDialog(progressMonitor);
			// A cancelled dialog ends the task with nothing checked out or staged.
			if (!dialog.open()) {
				return;
			}
			final boolean checkoutTheirs = dialog.isTheirsSelected();
			taskRunner.execute(new RepositoryTask(new Repository3(root, repoContext.getEnvironment())) {
				@Override
				@Nullable
				protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
					if (checkoutTheirs) {
						if (theirs == null) {
							throw new GitException("Can't determine 'theirs' commit for " + path);
						}
						final ConflictCommand submodule = new ConflictCommand(file.getLocation(), context.getEnvironment());
						// A submodule with local changes is refused before anything is checked out
						// in it.
						if (!submodule.isClean(progress.getReporter())) {
							throw new GitException("Submodule '" + path + "' is not entirely clean");
						}
						submodule.checkoutCommit(theirs.getObjectId(), progress.getReporter());
						// Reports the submodule's own repository as changed, since its checked-out
						// commit moved.
						notifier.fireChanged(UrlFactory.of(path), ChangeKind.REPOSITORY, true);
					}
					// Staging the gitlink records the submodule's current commit as the pointer,
					// which is 'theirs' after the checkout or the unchanged one otherwise, and
					// clears the conflict stages.
					context.getConflicts().stage(List.of(path), progress.getReporter());
					notifier.notifyChanged(ref, ChangeKind.CHANGED, true);
					return null;
				}
			}, new TaskName("Resolve"));
		};
	}
}
