package norterex;

/**
 * Reads a stream for its effect; the result is left to the reader.
 */
@FunctionalInterface
public interface StreamHandler extends StreamHolder.TypedReader<Object> {
}
