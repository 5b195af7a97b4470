package norterex;

/**
 * The source of the status of the application's repositories.
 */
public interface StatusSource {
}
