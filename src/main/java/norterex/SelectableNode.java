package norterex;

/**
 * A node the user can select to get its actions.
 */
public interface SelectableNode {
}
