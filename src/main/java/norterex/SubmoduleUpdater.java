/*
 * Builds one "submodule update" command line and runs it once in the superproject through the
 * RepositoryCommand base. It then fires a change for each submodule the line named.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Updates submodules to the commits their repository records.
 */
public final class SubmoduleUpdater extends RepositoryCommand {
	private SubmoduleUpdater(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	/**
	 * Updates the given submodule, or all of the set if it is null.
	 */
	public static void update(@NotNull Path location, @NotNull SubmoduleSet submodules, @Nullable UrlFactory only, boolean init, @NotNull UpdateMode mode, boolean recursive, @NotNull TaskContext ctx, @NotNull ChangeNotifier notifier, @NotNull CommandHost host, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		// The mode supplies its own option as the first argument after "update".
		final CommandLine cmd = CommandLine.of("submodule", "update", mode.getOption());
		if (init) {
			cmd.add("--init");
		}
		if (recursive) {
			cmd.add("--recursive");
		}
		// "--" ends the options, so paths after it are never read as options.
		cmd.add("--");
		// With submodules [a, b] and only = b, the line becomes "submodule update <mode option> --
		// b".
		for (UrlFactory submodule : submodules.getSubmodules()) {
			if (only == null || only.equals(submodule)) {
				cmd.add(submodule.getPath());
			}
		}
		// Cancellation is checked once, before the command starts.
		if (clientFlags.isCancelled()) {
			return;
		}
		new SubmoduleUpdater(location, submodules.getContext().getEnvironment()).run(cmd, ctx.getProgress().getReporter(), false, null, protocolFlags, null);
		// Uses the same filter as the command line, so only the submodules passed to it are
		// notified.
		for (UrlFactory submodule : submodules.getSubmodules()) {
			if (only == null || only.equals(submodule)) {
				notifier.fireChanged(submodule, ChangeKind.CHANGED, true);
			}
		}
	}
}
