package norterex;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * The transport protocols git may use for a command; empty allows all.
 */
public final class ProtocolFlags {
	public static final ProtocolFlags NONE = new ProtocolFlags(Set.of());
	public static final ProtocolFlags EMPTY = NONE;

	private final Set<String> allowedProtocols;
	private volatile boolean cancelled;

	public ProtocolFlags(@NotNull Collection<String> allowedProtocols) {
		this.allowedProtocols = new TreeSet<>(allowedProtocols);
	}

	public boolean isCancelled() {
		return cancelled;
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
