package norterex;

/**
 * The Tools menu's group of a window, which reloads the configured external tools when their settings change.
 */
public abstract class ToolsManager extends ToolsItems implements LocaleSource {
	public abstract void refreshTools();
}
