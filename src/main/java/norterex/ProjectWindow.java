package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window that shows repositories: the main window or a log window.
 */
public interface ProjectWindow extends RepositoryViewer {
	/**
	 * The kind of window this is; null once it is closing.
	 */
	@Nullable
	Target getTarget();

	@NotNull
	Set getRepositories();

	/**
	 * Shows the repositories too, with withFocus selecting them, in a tab of their own where addTab is set.
	 */
	void addRepositories(@NotNull Set repositories, boolean withFocus, boolean addTab);

	void open();

	void activate();

	@NotNull
	Shell getShell();

	@NotNull
	ProgressMonitor getMonitor();

	@NotNull
	@Override
	default ProgressMonitor getProgressMonitor() {
		return getMonitor();
	}

	boolean isBusy();

	@NotNull
	WindowState getState();
}
