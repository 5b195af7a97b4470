package norterex;

/**
 * Brings a window's main toolbar in line with its actions.
 */
public interface ToolbarController {
	void update();
}
