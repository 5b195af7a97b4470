package norterex;

/**
 * Work done once a task has finished.
 */
@FunctionalInterface
public interface PostTask
{
	void run();
}
