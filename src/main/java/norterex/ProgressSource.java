package norterex;

/**
 * Where a window shows the progress of its running operations.
 */
public interface ProgressSource {
}
