package norterex;

/**
 * A history rewrite run as a background task.
 */
public interface Operation extends TaskBody {
}
