package norterex;

/**
 * A single item, such as a commit, that dragged commits can be dropped on.
 */
public interface DropItem {
}
