package norterex;

/**
 * The entries of the Tools menu's group, such as the configured external tools.
 */
public class ToolsItems extends MenuModel {
	public ToolsItems() {
		super(MenuTitles.tools());
	}
}
