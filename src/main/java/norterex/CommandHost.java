package norterex;

/**
 * The application services a command works for.
 */
public interface CommandHost {
}
