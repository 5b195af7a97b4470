package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import com.miratra.norterex.AppContext;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's main window: the project view over the repositories it opened.
 */
public final class MainWindow extends AppWindow implements ProjectWindow {
	@NotNull
	private final ProjectView view;
	private final Set<RepositoryEntry> repositories = new LinkedHashSet<>();

	public MainWindow(@NotNull AppContext app) {
		this(app.getWindow(), new ProjectView(app));
	}

	private MainWindow(@NotNull AppWindow application, @NotNull ProjectView view) {
		super(application, view.getShell());
		this.view = view;
	}

	@NotNull
	public ProjectView getView() {
		return view;
	}

	@Nullable
	@Override
	public Target getTarget() {
		return view.isDisposed() ? null : Target.main;
	}

	@NotNull
	@Override
	public Set getRepositories() {
		return new LinkedHashSet<>(repositories);
	}

	@Override
	public void addRepositories(@NotNull Set added, boolean withFocus, boolean addTab) {
		repositories.addAll(added);
		view.select(added, true, withFocus);
	}

	@Override
	public void reloadRepositories(@NotNull Set shown) {
		repositories.clear();
		repositories.addAll(shown);
		view.setSelection(shown);
	}

	@NotNull
	@Override
	public Shell getDisplay() {
		return getShell();
	}

	@Override
	public boolean isBusy() {
		return !view.isIdle();
	}

	@NotNull
	@Override
	public WindowState getState() {
		return view.isIdle() ? WindowState.IDLE : WindowState.BUSY;
	}

	@Nullable
	@Override
	public RepositoryHolder getHolder() {
		return view.getHolder();
	}
}
