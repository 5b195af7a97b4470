package norterex;

/**
 * The checked state a command shows in its menu item.
 */
public enum CommandState {
	on, off
}
