package norterex;

/**
 * The state shared by the walks over a commit net.
 */
public class WalkContext {
}
