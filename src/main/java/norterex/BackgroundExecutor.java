package norterex;

/**
 * Runs tasks off the UI thread.
 */
public interface BackgroundExecutor extends Executor {
}
