package norterex;

/**
 * What an action is performed on, such as the focused view.
 */
public interface ActionTarget {
}
