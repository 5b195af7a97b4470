package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Learns which command line runs in which directory.
 */
public interface CommandObserver {
	void showExecutedCommand(@NotNull Path directory, @NotNull List<String> args);
}
