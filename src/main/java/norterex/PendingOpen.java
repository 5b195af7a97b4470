/*
 * Wraps one refresh of a repository model as a queued command. run does the refresh with the flags
 * the queue passes, unless cancel has set the flag first. reload instead hands the same paths,
 * mode and path back to the tab for another refresh. The refresh goes through the tab's
 * refreshModel, and an ExecutionException from it is rethrown as a TaskException.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A refresh of a repository model's Log waiting in the tab's command queue; it is skipped once cancelled.
 */
final class PendingOpen implements RepoPathSource {
	@NotNull
	private final ModelRefresher tab;
	@NotNull
	private final Path path;
	@NotNull
	private final ModelBranch item;
	@NotNull
	private final Collection paths;
	@NotNull
	private final ReloadMode mode;
	/**
	 * Volatile so that a cancel from another thread is seen by the thread that runs the command;
	 * nothing here clears it again.
	 */
	private volatile boolean cancelled;

	PendingOpen(@NotNull ModelRefresher tab, @NotNull Path path, @NotNull ModelBranch item, @NotNull Collection paths, @NotNull ReloadMode mode) {
		this.tab = tab;
		this.path = path;
		this.item = item;
		this.paths = paths;
		this.mode = mode;
	}

	@Override
	@NotNull
	public Path getPath() {
		return this.path;
	}

	@Override
	public void reload() {
		this.tab.refresh(true, this.paths, this.mode, this.path);
	}

	@Override
	public void refresh(@NotNull ProtocolFlags flags) throws TaskException {
		// Refreshes at once with no client flags and does not look at the cancelled flag, unlike
		// run.
		this.refresh(ClientFlags.NONE, flags);
	}

	@Override
	public void cancel() {
		this.cancelled = true;
	}

	@Override
	@Nullable
	public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		if (!this.cancelled) {
			this.refresh(clientFlags, protocolFlags);
		}
		// Returns null in every case, whether or not the refresh ran.
		return null;
	}

	@Override
	@NotNull
	public String getName() {
		return "Refresh " + this.path;
	}

	private void refresh(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		try {
			this.tab.refreshModel(this.item, this.paths, this.mode, null, clientFlags, protocolFlags);
		} catch (ExecutionException ex) {
			throw new TaskException(ex);
		}
	}
}
