package norterex;

/**
 * A target that can be read-only, in which case actions that change it are disabled.
 */
public interface EditableTarget extends ActionTarget {
	boolean isEditable();
}
