package norterex;

/**
 * A filter of the log's commits.
 */
public interface LogFilterBase {
}
