/*
 * Copies the targets when it is built, so later changes to the caller's collection don't reach the
 * run. run() then calls the step once per target, in that order, with fixed arguments: a process
 * limit of 1, a 60-second client timeout, progress on, and default client and protocol flags.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a step for each of a set of hosted repositories of a remote, stopping when cancelled.
 */
public final class BatchOperation implements Runnable {
	public interface Step {
		void run(@NotNull RemoteConfig config, @NotNull Object target, int processLimit, int clientTimeout, @NotNull CommandSpec protocol,
		         boolean progress, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor progressMonitor);
	}

	private static final int PROCESS_LIMIT = 1;
	private static final int CLIENT_TIMEOUT_SECONDS = 60;

	private final RemoteConfig config;
	private final List<Object> targets;
	private final CommandSpec protocol;
	private final ProgressMonitor progressMonitor;
	private final Step step;

	public BatchOperation(@NotNull RemoteConfig config, @NotNull Collection<?> targets, @NotNull CommandSpec protocol, @NotNull ProgressMonitor progressMonitor, @NotNull Step step) {
		this.config = config;
		this.targets = new ArrayList<>(targets);
		this.protocol = protocol;
		this.progressMonitor = progressMonitor;
		this.step = step;
	}

	@Override
	public void run() {
		for (Object target : targets) {
			// Cancellation is checked only before each step. A step already running finishes, and
			// the targets after it are skipped.
			if (progressMonitor.isCancelled()) {
				return;
			}
			step.run(config, target, PROCESS_LIMIT, CLIENT_TIMEOUT_SECONDS, protocol, true, ClientFlags.DEFAULT, ProtocolFlags.DEFAULT, progressMonitor);
		}
	}
}
