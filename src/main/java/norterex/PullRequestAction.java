/*
 * Action that, when toggled, copies the pull request's key to the system clipboard as plain text.
 * The key is formatted as repository name, "#" and number.
 */
package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Copies a pull request's reference ("repository#number") for use in commit messages and chats.
 */
public class PullRequestAction extends CheckableAction {
	private final RefItem item;

	public PullRequestAction(@NotNull RefItem item, @NotNull RemoteConfig remoteConfig, @NotNull ServiceContext context, @NotNull CommandSpec commentStyle, @NotNull HostingProviderInfo hostingProvider) {
		super("Copy " + hostingProvider.getRequestName() + " Reference");
		this.item = item;
	}

	@Override
	protected void onToggle() {
		copyToClipboard(item.getTarget().getKey().toString());
	}

	/**
	 * Uses the default display, for callers that hold none.
	 */
	static void copyToClipboard(@NotNull String text) {
		copyToClipboard(Display.getDefault(), text);
	}

	static void copyToClipboard(@NotNull Display display, @NotNull String text) {
		// A Clipboard holds native resources, so it is disposed in finally even if setContents
		// throws.
		final Clipboard clipboard = new Clipboard(display);
		try {
			// The text is offered in a single transfer type, plain text.
			clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
		}
		finally {
			clipboard.dispose();
		}
	}
}
