package norterex;

/**
 * Called by a repository service context after its commands ran, so the window shows their results.
 */
public interface ConsoleFactory {
    void refresh();
}
