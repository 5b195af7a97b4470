package norterex;

/**
 * The messages a Git-Flow finish writes, for its merge commits and its tag.
 */
public interface MessageOptions {
}
