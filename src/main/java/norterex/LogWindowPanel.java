/*
 * Routes the Log panel requests to a Log tab that is chosen anew on each call: the tab of the Log
 * window whose shell is active, else the first Log window in the application's window list, else
 * none. Loader requests and refreshes go through that tab, and with no tab they yield null or do
 * nothing. The node factory, filter and pending selection are fixed, and auto refresh is off.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collection;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log the actions of a Log window act on, with the status it shows: that of the active Log window, else of the
 * first one open.
 */
final class LogWindowPanel implements LogPanelOwner, ContributionHandler {
	@NotNull
	private final AppWindow application;
	LogWindowPanel(@NotNull AppWindow application) {
		this.application = application;
	}

	@Nullable
	private LogTab getTab() {
		LogTab first = null;
		for (AppWindow window : application.getWindows()) {
			if (!(window instanceof LogWindow)) {
				continue;
			}
			final LogTab tab = ((LogWindow) window).getTab();
			// Display.getCurrent is null outside the UI thread, so this lookup must run on the UI
			// thread.
			if (window.getShell() == Display.getCurrent().getActiveShell()) {
				return tab;
			}
			if (first == null) {
				first = tab;
			}
		}
		return first;
	}

	@Nullable
	@Override
	public LogLoader getNodeCache() {
		final LogTab tab = getTab();
		return tab != null ? tab.treeHolder.getNodeCache() : null;
	}

	@Nullable
	@Override
	public LogLoader getNodeCacheFor(@NotNull Repository repo) {
		// The repository is ignored, and the chosen tab's loader is returned.
		return getNodeCache();
	}

	@Nullable
	@Override
	public LogNodeFactory getNodeFactory() {
		return null;
	}

	@NotNull
	@Override
	public NodeFilter getNodeFilter() {
		return NodeFilter.NONE;
	}

	@Override
	public boolean isAutoRefresh() {
		return false;
	}

	@Override
	public void refreshLog(boolean preserveCaches, @NotNull Collection caches, @NotNull LogReset reset, @Nullable Path root) {
		final LogTab tab = getTab();
		if (tab != null) {
			tab.refreshLog(preserveCaches, caches, reset, root);
		}
	}

	@Nullable
	@Override
	public PendingChoice getPendingSelection() {
		return null;
	}

	@NotNull
	@Override
	public Control getStatus() {
		return Check.notNull(getTab()).toolBarModel.getStatusArea();
	}
}
