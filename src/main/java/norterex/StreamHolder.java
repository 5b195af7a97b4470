package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a file version that a diff reads.
 */
public interface StreamHolder {
	/**
	 * Opens the content and hands it to the consumer, returning what the consumer returns.
	 */
	Object withInputStream(@NotNull ThrowingStreamConsumer consumer) throws GitException;
}
