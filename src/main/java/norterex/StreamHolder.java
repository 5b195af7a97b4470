package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

	/**
	 * The holder, or for a missing side, empty content.
	 */
	@NotNull
	static StreamHolder toSource(@Nullable StreamHolder holder) {
		return holder != null ? holder : consumer -> consumer.consume(InputStream.nullInputStream());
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

	/**
	 * The reader as a stream consumer whose result keeps its type.
	 */
	@NotNull
	static <T> TypedReader<T> of(@NotNull TypedReader<T> reader) {
		return reader;
	}

	@NotNull
	static <T> TypedReader<T> wrap(@NotNull TypedReader<T> reader) {
		return of(reader);
	}

	/**
	 * Reads a stream into a result of type T; a read error becomes a GitException where it is run as a consumer.
	 */
	@FunctionalInterface
	interface TypedReader<T> extends ThrowingStreamConsumer {
		T read(@NotNull InputStream stream) throws IOException, GitException;

		@Override
		default T consume(@NotNull InputStream stream) throws GitException {
			try {
				return read(stream);
			}
			catch (IOException e) {
				throw new GitException(e);
			}
		}
	}
}
