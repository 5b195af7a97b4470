package norterex;

/**
 * Tells whether the window the shortcuts belong to has the keyboard focus.
 */
public interface FocusManager {
	boolean hasFocus();
}
