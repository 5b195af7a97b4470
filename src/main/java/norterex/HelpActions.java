package norterex;

/**
 * The ids of the help actions.
 */
public final class HelpActions {
	public static final ActionId CONTENTS = new ActionId("helpContents");

	private HelpActions() {
	}
}
