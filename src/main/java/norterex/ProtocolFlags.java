package norterex;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The transport protocols git may use for a command; empty allows all.
 */
public final class ProtocolFlags {
	public static final ProtocolFlags NONE = new ProtocolFlags(Set.of());
	public static final ProtocolFlags DEFAULT = new ProtocolFlags(Set.of());
	public static final ProtocolFlags EMPTY = NONE;

	private final Set<String> allowedProtocols;
	private volatile boolean cancelled;
	@Nullable
	private CancelCheck stop;

	public ProtocolFlags(@NotNull Collection<String> allowedProtocols) {
		this.allowedProtocols = new TreeSet<>(allowedProtocols);
	}

	public boolean isCancelled() {
		return cancelled || (stop != null && stop.isStopped());
	}

	/**
	 * Flags for the same protocols, cancelled when these are or when stop says so.
	 */
	@NotNull
	public ProtocolFlags orStoppedBy(@NotNull CancelCheck stop) {
		final ProtocolFlags flags = new ProtocolFlags(allowedProtocols);
		flags.stop = () -> isCancelled() || stop.isStopped();
		return flags;
	}

	public void cancel() {
		cancelled = true;
	}

	void apply(@NotNull Map<String, String> environment) {
		if (!allowedProtocols.isEmpty()) {
			environment.put("GIT_ALLOW_PROTOCOL", String.join(":", allowedProtocols));
		}
	}
}
