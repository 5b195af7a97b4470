package norterex;

/**
 * The repository a log view shows.
 */
public interface LogRepository {
}
