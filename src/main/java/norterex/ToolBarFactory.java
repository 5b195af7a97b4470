package norterex;

/**
 * The tools menu of a tab; refreshing rebuilds it from the configured tools.
 */
public interface ToolBarFactory {
	void refresh();
}
