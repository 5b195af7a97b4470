package norterex;

/**
 * The walk through the commits a log view loads.
 */
public interface LogRevWalk {
}
