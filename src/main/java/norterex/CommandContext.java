package norterex;

/**
 * The context the application's commands run in.
 */
public interface CommandContext {
}
