package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Work done on a repository's objects, such as a walk of a commit's changes.
 */
@FunctionalInterface
public interface RepositoryFunction<T> {
	T apply(@NotNull Repository2 repository) throws IOException, GitException;
}
