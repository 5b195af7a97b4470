package norterex;

import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One run of a git process: its protocol flags, whether it was cancelled, and how it ended.
 */
public class ProcessHandle {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.process");

	private final Path directory;
	@Nullable
	private final String hiddenText;
	@Nullable
	private ProtocolFlags flags;
	private volatile boolean cancelled;

	public ProcessHandle(@NotNull Path directory, boolean interactive, @Nullable String hiddenText) {
		this.directory = directory;
		this.hiddenText = hiddenText;
	}

	@Nullable
	public ProtocolFlags wrap(@Nullable ProtocolFlags flags) {
		this.flags = flags;
		return flags;
	}

	public void configureEnv(@NotNull Map<String, String> environment) {
		if (flags != null) {
			flags.apply(environment);
		}
	}

	/**
	 * Adds the configuration entries (key to value) the process is run with.
	 */
	public void populate(@NotNull Map<String, String> config) {
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void finish(@NotNull FailureType failureType) {
		LOG.debug("git in " + directory + (hiddenText != null ? " (with hidden arguments)" : "") + " ended: " + failureType);
	}
}
