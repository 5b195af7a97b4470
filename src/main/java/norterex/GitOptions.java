package norterex;

/**
 * The application's options for running git.
 */
public interface GitOptions {
}
