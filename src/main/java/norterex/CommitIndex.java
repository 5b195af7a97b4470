package norterex;

/**
 * The position of each commit in a log view's list.
 */
public interface CommitIndex {
}
