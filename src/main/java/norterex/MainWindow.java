/*
 * Main window over a project view. The public constructor builds the view from the application
 * context, passes the view's shell to the superclass with the main target, and then registers four
 * actions with the view's selection controller: clone, open, duplicate this window, and new
 * window. Listing, showing, reloading, busy state and holder are all answered by the view.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import com.miratra.norterex.AppContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's main window: the project view over the repositories it opened.
 */
public final class MainWindow extends RepositoriesWindow {
	@NotNull
	private final ProjectView view;

	public MainWindow(@NotNull AppContext app) {
		// The private constructor runs first, so view is set before the actions below read its
		// selection controller.
		this(app.getWindow(), new ProjectView(app));
		final ActionContext context = view.selectionController.getActionContext();
		context.addAction(Actions.CLONE_REPOSITORY, new CheckableAction() {
			@Override
			protected void execute() {
				app.getRepositoryCloner().clone(null, MainWindow.this, null);
			}
		});
		context.addAction(Actions.OPEN_REPOSITORY, new CheckableAction() {
			@Override
			protected void execute() {
				app.getRepoSession().refresh(MainWindow.this);
			}
		});
		context.addAction(Actions.DUPLICATE_WINDOW, new CheckableAction() {
			@Override
			protected void execute() {
				// Duplicating passes a fresh copy of this window's repositories from
				// getRepositories.
				app.getStatus().openRepositories(getRepositories(), null, Target.main, false, true);
			}
		});
		context.addAction(Actions.NEW_WINDOW, new CheckableAction() {
			@Override
			protected void execute() {
				app.getStatus().obtainWindow(Target.main, false);
			}
		});
	}

	private MainWindow(@NotNull AppWindow application, @NotNull ProjectView view) {
		super(application, view.getShell(), Target.main);
		this.view = view;
	}

	@NotNull
	public ProjectView getView() {
		return view;
	}

	@NotNull
	@Override
	public Set getRepositories() {
		// Returns a new set on each call, so callers can change it without touching the table; the
		// LinkedHashSet keeps the table's order and drops duplicates.
		return new LinkedHashSet<>(view.fileTable.getEntries());
	}

	@Override
	protected void show(@NotNull Set added, boolean withFocus) {
		view.select(added, true, withFocus);
	}

	@Override
	protected void reload(@NotNull Set shown) {
		view.setSelection(shown);
	}

	@NotNull
	@Override
	public WindowState getState() {
		// BUSY whenever the view is not idle.
		return view.isIdle() ? WindowState.IDLE : WindowState.BUSY;
	}

	@Nullable
	@Override
	public RepositoryHolder getHolder() {
		return view.getHolder();
	}
}
