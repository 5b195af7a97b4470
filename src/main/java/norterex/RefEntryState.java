package norterex;

/**
 * The state of a ref of a commit net.
 */
public class RefEntryState {
}
