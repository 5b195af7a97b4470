package norterex;

/**
 * The keys of the commands that switch between and arrange the views of a window.
 */
public final class ViewCommands {
	public static final ActionId MAXIMIZE_VIEW = GitActions.maximize;
	public static final ActionId NEXT_VIEW = new ActionId("nextView");
	public static final ActionId PREVIOUS_VIEW = new ActionId("previousView");
	public static final ActionId RESTORE_LAYOUT = Actions.RESET_PERSPECTIVE;
	/**
	 * Whether the window offers to restore its default layout; the system property {@code layout.restorable}.
	 */
	public static final boolean layoutRestorable = EnvDefaults.getBoolean("layout.restorable", true);

	private ViewCommands() {
	}
}
