/*
 * Builds one git submodule update --checkout --force command that lists every given path, runs it
 * in the superproject's location unless the task is cancelled, and then fires CHANGED for each
 * path.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resets submodules to the commits their superproject records: checks each out on a detached HEAD and throws the
 * submodule's local changes away.
 */
public final class SubmoduleResetter extends RepositoryCommand {
	private SubmoduleResetter(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	public static void reset(@NotNull List submodules, @NotNull CommandHost host, @NotNull RepoContext rc, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		// For the paths lib/a and lib/b this becomes submodule update --checkout --force -- lib/a
		// lib/b.
		final CommandLine cmd = CommandLine.of("submodule", "update", "--checkout", "--force", "--");
		for (Object submodule : submodules) {
			cmd.add(((UrlFactory) submodule).getPath());
		}
		if (clientFlags.isCancelled()) {
			return;
		}
		new SubmoduleResetter(rc.getRef().getLocation(), rc.getEnvironment()).run(cmd, progress.getReporter(), false, null, protocolFlags, null);
		// These fire only after run returns; cancellation is checked just once, before the run,
		// and a GitException skips all notifications.
		for (Object submodule : submodules) {
			notifier.fireChanged((UrlFactory) submodule, ChangeKind.CHANGED, true);
		}
	}
}
