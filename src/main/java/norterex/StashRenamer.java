/*
 * Renames a stash in two parts. The static rename asks for the new message on the calling thread,
 * then hands the work to the task runner. The instance rename resolves the stash's commit, drops
 * the stash and stores that commit again under the new message. A repository change is then
 * reported, and a failure shows an error dialog posted back to the display thread.
 */
package norterex;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Renames a stash: drops it and stores its commit again with the new message.
 */
public final class StashRenamer extends RepositoryCommand {
	public StashRenamer(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	/**
	 * Asks for the new message and renames the stash in the background.
	 */
	public static void rename(@NotNull String ref, @NotNull RepoState repository, @NotNull String oldName, @NotNull ChangeNotifier states, @NotNull Executor taskRunner, @NotNull ProgressMonitor monitor) {
		final NameDialog dialog = new NameDialog("sgStashRename", StashCommandNames.renameStash(), "Rename the stash", "Enter the new message of the stash.", "Message", oldName, monitor);
		// A cancelled dialog or an unchanged message returns without touching the repository.
		if (!dialog.open() || dialog.getName().equals(oldName)) {
			return;
		}
		final String newName = dialog.getName();
		taskRunner.execute(() -> {
			try {
				new StashRenamer(repository.getDirectory(), repository.getEnvironment()).rename(ref, newName, Reporter.DEFAULT);
				final ChangeNotifier changed = new ChangeNotifier();
				// The change is collected in a fresh notifier and then added to the shared one.
				changed.notifyChanged(new RepoRef(repository.getDirectory()), ChangeKind.REPOSITORY, true);
				states.addAll(changed);
			} catch (GitException e) {
				// The error dialog is posted to the display thread because this code runs on the
				// task runner.
				Display.getDefault().asyncExec(() -> MessageDialogs.showError(StashCommandNames.renameStash(), "The stash could not be renamed", String.valueOf(e.getMessage()), monitor));
			}
		});
	}

	public void rename(@NotNull String ref, @NotNull String message, @NotNull Reporter reporter) throws GitException {
		final StringBuilder commit = new StringBuilder();
		// The commit hash must be read before the drop, since afterwards the ref no longer names
		// this stash.
		runForExitCodeWithConsumer(CommandLine.of("rev-parse", "--verify", ref), line -> commit.append(line), new ExitCodeChecker(reporter, null, false), false, null, new int[0], null);
		run(CommandLine.of("stash", "drop", ref), reporter);
		// git stash store puts the commit on top, so the renamed stash becomes stash@{0} whatever
		// its position before.
		run(CommandLine.of("stash", "store", "-m", message, commit.toString().trim()), reporter);
	}
}
