package norterex;

import java.util.Collection;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public interface FileSource {
	/**
	 * The paths that 'filter' accepts, sorted.
	 */
	@NotNull
	Collection<String> findPaths(@NotNull Predicate<String> filter);
}
