package norterex;

/**
 * The preferences of the user the application runs for.
 */
public interface UserPrefs {
}
