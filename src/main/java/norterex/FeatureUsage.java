/*
 * Records each use of a feature by appending its name as one line to features.txt in the
 * statistics directory. Write failures are logged as warnings and never reach the caller.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

/**
 * Counts the use of a feature into the usage statistics, one line a use.
 */
public final class FeatureUsage implements UsageTracker {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.usage");

	@NotNull
	private final UsageStatistics statistics;

	public FeatureUsage(@NotNull UsageStatistics statistics) {
		this.statistics = statistics;
	}

	@Override
	public synchronized void track(@NotNull String feature) {
		try {
			// Creating the directory first lets the write succeed when the directory does not
			// exist yet.
			Files.createDirectories(statistics.getDirectory());
			// CREATE together with APPEND starts the file on first use and adds to it afterwards.
			Files.write(statistics.getDirectory().resolve("features.txt"), (feature + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			LOG.warn("Failed to record the use of " + feature + ": " + e.getMessage());
		}
	}
}
