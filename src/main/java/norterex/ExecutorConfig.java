package norterex;

/**
 * How the application's git executor is set up.
 */
public interface ExecutorConfig {
}
