package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Content that can be read as a stream, handed to a consumer.
 */
public interface StreamAccess {
	Object read(@NotNull StreamConsumer consumer) throws IOException;
}
