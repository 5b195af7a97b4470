package norterex;

/**
 * The log of the events of the application's repositories.
 */
public interface EventLog {
}
