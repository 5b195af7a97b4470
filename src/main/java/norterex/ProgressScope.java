package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The progress shown while the Log of a repository is reloaded; closing it ends the progress.
 */
interface ProgressScope extends AutoCloseable {
	void setText(@Nullable String text);

	@Override
	void close();
}
