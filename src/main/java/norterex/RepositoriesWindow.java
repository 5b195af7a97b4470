package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window of the given kind on a shell of its view, showing the repositories opened in it.
 */
public abstract class RepositoriesWindow extends AppWindow implements ProjectWindow {
	@NotNull
	private final Target target;
	private final Set<RepositoryEntry> repositories = new LinkedHashSet<>();

	protected RepositoriesWindow(@NotNull AppWindow application, @NotNull Shell shell, @NotNull Target target) {
		super(application, shell);
		this.target = target;
	}

	/**
	 * Shows the repositories added, selecting them where withFocus is set.
	 */
	protected abstract void show(@NotNull Set added, boolean withFocus);

	/**
	 * Shows the repositories given instead of those shown.
	 */
	protected abstract void reload(@NotNull Set shown);

	@Nullable
	@Override
	public Target getTarget() {
		return getShell().isDisposed() ? null : target;
	}

	@NotNull
	@Override
	public Set getRepositories() {
		return new LinkedHashSet<>(repositories);
	}

	@Override
	public void addRepositories(@NotNull Set added, boolean withFocus, boolean addTab) {
		repositories.addAll(added);
		show(added, withFocus);
	}

	@Override
	public void reloadRepositories(@NotNull Set shown) {
		repositories.clear();
		repositories.addAll(shown);
		reload(shown);
	}

	@Override
	public boolean isBusy() {
		return getState() == WindowState.BUSY;
	}
}
