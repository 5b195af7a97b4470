package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The ids of the help actions and the help commands.
 */
public final class HelpActions {
	public static final ActionId CONTENTS = new ActionId("helpContents");

	private HelpActions() {
	}

	/**
	 * Opens the online help, the address the system property {@code help.url} names, in the web browser.
	 */
	@NotNull
	public static Command createOnlineHelp(@NotNull ProgressMonitor monitor) {
		return new Command() {
			@Override
			protected void execute() {
				final String url = System.getProperty("help.url", "");
				if (url.isEmpty()) {
					MessageDialogs.showError("Online Help", "No online help is configured", "Set the address of the help in the system property 'help.url'.", monitor);
					return;
				}
				BrowserLauncher.open(url);
			}
		};
	}

	/**
	 * Shows the program's name.
	 */
	@NotNull
	public static Command createAbout(@NotNull ProgressMonitor monitor) {
		return new Command() {
			@Override
			protected void execute() {
				MessageDialogs.showInformation("about", "About " + AppInfo.getName(), AppInfo.getProductName(), "A desktop client for Git.", false, monitor);
			}
		};
	}
}
