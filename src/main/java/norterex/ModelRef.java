package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * An entry of the repositories list: an opened model or one of its repositories.
 */
public interface ModelRef {
	@Nullable
	ModelRef getParent();

	@Nullable
	Model getModel();

	@Nullable
	ModelConfig getConfig();

	@Nullable
	Path getPath();
}
