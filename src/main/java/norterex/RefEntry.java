package norterex;

/**
 * One ref of a commit net.
 */
public class RefEntry {
}
