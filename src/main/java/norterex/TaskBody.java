package norterex;

/**
 * The work of a task that runs in the background.
 */
public interface TaskBody {
}
