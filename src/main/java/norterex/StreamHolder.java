package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a file version that a diff reads.
 */
public interface StreamHolder {
	/**
	 * Opens the content and hands it to the consumer, returning what the consumer returns.
	 */
	Object withInputStream(@NotNull ThrowingStreamConsumer consumer) throws GitException;

	default Object apply(@NotNull StreamFunction function) throws GitException {
		return withInputStream(function);
	}

	/**
	 * The predicate as a function returning a Boolean; a read error becomes a GitException.
	 */
	@NotNull
	static StreamFunction adapt(@NotNull StreamPredicate predicate) {
		return stream -> {
			try {
				return predicate.test(stream);
			}
			catch (IOException e) {
				throw new GitException(e);
			}
		};
	}

	@NotNull
	static byte[] readAll(@NotNull InputStream stream) throws GitException {
		try {
			return stream.readAllBytes();
		}
		catch (IOException e) {
			throw new GitException(e);
		}
	}
}
