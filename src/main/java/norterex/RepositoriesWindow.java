package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window of the given kind that shows repositories, listed by their working trees.
 */
public abstract class RepositoriesWindow extends AppWindow implements ProjectWindow {
	@NotNull
	private final Target target;
	private final Set<RepositoryEntry> repositories = new LinkedHashSet<>();
	@NotNull
	private final List list;
	private boolean closing;

	protected RepositoriesWindow(@NotNull AppWindow application, @NotNull Target target, @NotNull String title) {
		super(application, new Shell(application.getShell().getDisplay(), SWT.SHELL_TRIM));
		this.target = target;
		final Shell shell = getShell();
		shell.setText(title);
		shell.setLayout(new FillLayout());
		list = new List(shell, SWT.SINGLE | SWT.V_SCROLL);
		shell.addListener(SWT.Close, event -> closing = true);
	}

	@Nullable
	@Override
	public Target getTarget() {
		return closing ? null : target;
	}

	@NotNull
	@Override
	public Set getRepositories() {
		return new LinkedHashSet<>(repositories);
	}

	@Override
	public void addRepositories(@NotNull Set added, boolean withFocus, boolean addTab) {
		for (RepositoryEntry repository : (Set<RepositoryEntry>) added) {
			if (repositories.add(repository)) {
				list.add(repository.getLocation().toString());
			}
			if (withFocus) {
				list.setSelection(list.indexOf(repository.getLocation().toString()));
			}
		}
	}

	@Override
	public void reloadRepositories(@NotNull Set shown) {
		repositories.clear();
		list.removeAll();
		addRepositories(shown, false, false);
	}

	@NotNull
	@Override
	public Shell getDisplay() {
		return getShell();
	}

	@Override
	public boolean isBusy() {
		return getState() == WindowState.BUSY;
	}

	/**
	 * The window runs no operations of its own, so it is always free for another repository.
	 */
	@NotNull
	@Override
	public WindowState getState() {
		return WindowState.IDLE;
	}

	@Nullable
	@Override
	public RepositoryHolder getHolder() {
		final Shell shell = getShell();
		return () -> !shell.isDisposed() && shell.getDisplay().getActiveShell() == shell;
	}
}
