package norterex;

/**
 * Reads a stream and returns what it found.
 */
@FunctionalInterface
public interface StreamFunction extends StreamHolder.TypedReader<Object> {
}
