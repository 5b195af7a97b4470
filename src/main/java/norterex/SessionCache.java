package norterex;

/**
 * What the application keeps for the time of its session.
 */
public interface SessionCache {
}
