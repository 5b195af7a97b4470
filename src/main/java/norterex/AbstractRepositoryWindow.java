package norterex;

import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A top-level window showing repositories: a toolbar above the content. The subclass builds both, then
 * {@link #finishInit} hooks its actions in and ties the window's life to the shell.
 */
public abstract class AbstractRepositoryWindow implements ParentWindow {
	private final Shell shell;
	private final ProgressMonitor progress;

	protected AbstractRepositoryWindow(@NotNull ParentWindow window, @NotNull String id, @NotNull Target target) {
		final Shell parentShell = window.getShell();
		shell = new Shell(parentShell != null ? parentShell.getDisplay() : Display.getDefault(), SWT.SHELL_TRIM);
		shell.setSize(shell.getSize());
		shell.setData("norterex.window", id);
		shell.setData("norterex.target", target);
		progress = new ProgressMonitor(shell);
	}

	@NotNull
	public final Shell getShell() {
		return shell;
	}

	@NotNull
	protected final ProgressMonitor getProgress() {
		return progress;
	}

	@NotNull
	public final ProgressMonitor getProgressMonitor() {
		return progress;
	}

	/**
	 * The window as the holder of its repositories: active while its shell is the active one.
	 */
	@NotNull
	public final RepositoryHolder getHolder() {
		return () -> !shell.isDisposed() && shell.getDisplay().getActiveShell() == shell;
	}

	public final boolean isDisposed() {
		return shell.isDisposed();
	}

	protected final void setTitle(@NotNull String title) {
		shell.setText(title);
	}

	/**
	 * Appends the program's title, which ends the title of each of its windows.
	 */
	protected final void appendTitle(@NotNull StringBuilder title) {
		title.append(AppInfo.getTitle());
	}

	/**
	 * The menus of the window's tools, kept with its shell for the menu bar to find.
	 */
	protected final void setToolRegistry(@NotNull MenuRegistry toolRegistry) {
		shell.setData("norterex.tools", toolRegistry);
	}

	protected final void finishInit() {
		Layouts.stackToolbarAndContent(shell, createToolBar(shell), createContent(shell));
		initialize(shell);
		onOpen(shell);
		shell.addListener(SWT.Show, event -> onClose(shell));
		shell.addListener(SWT.Dispose, event -> onDispose());
	}

	protected abstract Control createToolBar(@NotNull Shell shell);

	@NotNull
	protected abstract Control createContent(@NotNull Composite parent);

	protected abstract void initialize(Shell shell);

	protected abstract void onOpen(@NotNull Shell shell);

	/**
	 * Called once the shell is shown.
	 */
	protected void onClose(@NotNull Shell shell) {
		shell.layout(true, true);
	}

	protected abstract void reload();

	/**
	 * Whether the window's page lets its commands act.
	 */
	@NotNull
	protected abstract CompareWrapper getPageState();

	protected void refresh(boolean explicit) {
		reload();
	}

	/**
	 * Refreshes the window if it shows repositories, is idle and its work has not been cancelled; the refresh counts
	 * as explicit where the user asked for it or a selected branch has pull requests to update.
	 */
	protected static void performRefresh(@NotNull Set selection, boolean idle, boolean openPullRequests, boolean explicit, @NotNull RepositoryRegistry registry, @NotNull PreferenceStore layoutState, @NotNull ProgressMonitor progress, @NotNull Consumer<Boolean> refresh) {
		if (selection.isEmpty() || !idle || progress.isCancelled()) {
			return;
		}
		refresh.accept(explicit || openPullRequests);
	}

	/**
	 * Keeps the repositories the window opened as open for the next start of the program.
	 */
	protected final void openRepositories(@NotNull Set<RepositoryEntry> entries, @NotNull RepositorySet repositorySet, @NotNull AbstractRepositoryWindow window) {
		if (!window.isDisposed()) {
			repositorySet.addLastOpened(entries);
		}
	}

	protected void onDispose() {
		progress.cancel();
	}
}
