package norterex;

/**
 * Makes the executors a repository service context runs its work on.
 */
public interface ExecutorFactory {
}
