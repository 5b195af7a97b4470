package norterex;

/**
 * A request to show a commit in the log.
 */
public interface CommitRequest {
}
