package norterex;

/**
 * The commit lists that a Log builder builds for the branches.
 */
public class CommitLists {
}
