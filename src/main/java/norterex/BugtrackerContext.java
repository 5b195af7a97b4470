package norterex;

/**
 * The connection to a bug tracker.
 */
public interface BugtrackerContext {
}
