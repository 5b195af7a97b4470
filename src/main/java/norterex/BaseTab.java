package norterex;

import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A top-level tab window: its shell exists from construction; {@link #setupActions} builds the toolbar above the
 * content, the panels with their actions and the menus; {@link #open} shows the shell. Disposing the shell closes the tab.
 */
public abstract class BaseTab implements Scheduler {
	private final Shell shell;
	private final ProgressMonitor monitor;

	protected BaseTab(@NotNull ResultCallback sessionFactory, @NotNull String id, @NotNull Target target) {
		this.shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
		this.shell.setData("norterex.tab", id);
		this.shell.setData("norterex.target", target);
		this.monitor = new ProgressMonitor(this.shell);
	}

	@NotNull
	public final Shell getShell() {
		return this.shell;
	}

	@NotNull
	protected final ProgressMonitor getMonitor() {
		return this.monitor;
	}

	protected final void setTitle(@NotNull String title) {
		this.shell.setText(title);
	}

	protected static void appendAppTitle(@NotNull StringBuilder title) {
		title.append(AppInfo.getTitle());
	}

	@Override
	public final boolean isDisposed() {
		return this.shell.isDisposed();
	}

	/**
	 * Builds the window: the toolbar above the content, then the panels, which create the actions the menus show.
	 */
	protected final void setupActions() {
		Layouts.stackToolbarAndContent(this.shell, this.createToolBar(this.shell), this.createContent(this.shell));
		this.initPanel(this.shell);
		this.registerMenus(this.shell);
		this.shell.addListener(SWT.Dispose, event -> this.onClose());
	}

	public final void open() {
		this.onOpen(this.shell);
		this.shell.open();
	}

	protected void onOpen(@NotNull Shell shell) {
		shell.layout(true, true);
	}

	protected void onClose() {
		this.monitor.cancel();
	}

	@NotNull
	protected abstract Control createContent(@NotNull Composite parent);

	protected abstract Control createToolBar(@NotNull Shell parent);

	protected abstract void registerMenus(@NotNull Shell parent);

	protected abstract void initPanel(Shell shell);

	protected abstract void releaseResources();

	@NotNull
	protected abstract TabActivity getActiveState();

	public void refresh() {
		this.refreshRepositories(false);
	}

	protected void refreshRepositories(boolean force) {
		if (!this.shell.isDisposed()) {
			this.shell.layout(true, true);
		}
	}

	/**
	 * Refreshes the tab's repositories where some are selected or the refresh is forced.
	 */
	protected static void refreshSelection(@NotNull Set keys, boolean repositorySelected, boolean async, boolean force,
	                                       @NotNull RepoCache cache, @NotNull Runner runner, @NotNull ProgressMonitor monitor,
	                                       @NotNull Consumer<Boolean> refresh) {
		if (force || !keys.isEmpty() && !repositorySelected) {
			refresh.accept(force);
		}
	}

	/**
	 * Keeps the repositories the tab opened as open for the next start of the program.
	 */
	protected final void openRepositories(@NotNull Set entries, @NotNull RepositorySet repositorySet, @NotNull Scheduler tab) {
		if (!tab.isDisposed()) {
			repositorySet.addLastOpened(entries);
		}
	}
}
