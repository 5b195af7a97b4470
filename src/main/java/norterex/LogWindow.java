/*
 * A repositories window whose content is a single Log tab. Opening, showing added repositories and
 * reloading are all delegated to that tab, and the window reports itself busy exactly while the
 * tab is busy.
 */
package norterex;

import java.util.Set;

import com.miratra.norterex.AppContext;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log window, which the settings may make the main window: the Log over the repositories it opened.
 */
public class LogWindow extends RepositoriesWindow {
	@NotNull
	private final LogWindowSettings settings;
	@NotNull
	private final LogTab tab;

	public LogWindow(@NotNull AppContext app) {
		this(app.getWindow(), new LogWindowSettings(app.getController().getSettings().getStartup()), new LogTab(app.getController()));
	}

	private LogWindow(@NotNull AppWindow application, @NotNull LogWindowSettings settings, @NotNull LogTab tab) {
		super(application, tab.getShell(), Target.log);
		this.settings = settings;
		this.tab = tab;
	}

	@NotNull
	public LogWindowSettings getSettings() {
		return settings;
	}

	@NotNull
	public LogTab getTab() {
		return tab;
	}

	@Override
	public void open() {
		tab.open();
		super.open();
	}

	@Override
	protected void show(@NotNull Set added, boolean withFocus) {
		// Added repositories take focus only when the caller asks for it, while a reload always
		// takes focus.
		tab.setSelectedRepositories(added, true, withFocus);
	}

	@Override
	protected void reload(@NotNull Set shown) {
		tab.setSelectedRepositories(shown, true, true);
	}

	@NotNull
	@Override
	public WindowState getState() {
		return tab.getActivity() == TabActivity.BUSY ? WindowState.BUSY : WindowState.IDLE;
	}

	@Nullable
	@Override
	public RepositoryHolder getHolder() {
		final Shell shell = getShell();
		// The holder is true only while this window's shell is undisposed and is the display's
		// active shell. The shell is captured now, but the check runs again at each call.
		return () -> !shell.isDisposed() && shell.getDisplay().getActiveShell() == shell;
	}
}
