package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * A program found relative to another one.
 */
public interface PathCommand {
	@Nullable
	Path getPath();
}
