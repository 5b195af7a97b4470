package norterex;

/**
 * The content of a file version that a diff reads.
 */
public interface StreamHolder {
}
