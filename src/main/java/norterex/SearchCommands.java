package norterex;

/**
 * The keys of the commands that search the window.
 */
public final class SearchCommands {
	public static final ActionId FIND_COMMAND = new ActionId("findCommand");

	private SearchCommands() {
	}
}
