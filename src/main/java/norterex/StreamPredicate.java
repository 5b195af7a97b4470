package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a stream and tells whether it holds what it looks for.
 */
@FunctionalInterface
public interface StreamPredicate {
	boolean test(@NotNull InputStream stream) throws IOException;
}
