package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a stream and returns what it read from it.
 */
public interface StreamConsumer {
	Object consume(@NotNull InputStream stream) throws IOException;
}
