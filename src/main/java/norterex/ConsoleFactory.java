package norterex;

/**
 * Makes the consoles a repository service context shows command output in.
 */
public interface ConsoleFactory {
}
