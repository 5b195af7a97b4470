package norterex;

/**
 * The content of one side of a diff.
 */
public interface DiffContent {
}
