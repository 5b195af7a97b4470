package norterex;

/**
 * A group of refs, such as the local branches, that dragged commits can be dropped on as a whole.
 */
public interface DropGroup {
}
