package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the handle of one git process.
 */
public interface ProcessFactory {
	@NotNull
	ProcessHandle create(@NotNull Path directory, boolean interactive, @Nullable String hiddenText);
}
