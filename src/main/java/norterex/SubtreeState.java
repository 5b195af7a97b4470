package norterex;

/**
 * The subtree prefixes of a commit or ref of a commit net.
 */
public class SubtreeState {
}
