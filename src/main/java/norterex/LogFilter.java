package norterex;

/**
 * Which commits the log shows.
 */
public interface LogFilter {
}
