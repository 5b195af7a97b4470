package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Content that can be read as a stream, handed to a consumer.
 */
public interface StreamAccess {
	Object read(@NotNull StreamConsumer consumer) throws IOException;

	/**
	 * The content of a file, opened anew for each read.
	 */
	@NotNull
	static StreamAccess open(@NotNull Path file) {
		return consumer -> {
			try (InputStream stream = Files.newInputStream(file)) {
				return consumer.consume(stream);
			}
		};
	}
}
