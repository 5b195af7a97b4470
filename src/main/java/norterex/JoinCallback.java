package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Joins the repository at the path with the revisions fetched for it.
 */
public interface JoinCallback {
	void join(@NotNull Path repository) throws GitException;
}
