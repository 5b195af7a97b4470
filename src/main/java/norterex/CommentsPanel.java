/*
 * Shows what the router describes for the single commit selected in the Log, in a read-only
 * StyledText, and offers the router's actions for that commit in its context menu. createView
 * builds the control and fills it once; init makes update follow the graph's selection and the
 * router's change events, and after a change also resets the Changes view. update first tells the
 * router about a newly loaded repository root, then asks it to describe the commit; each menu
 * action asks the router to update the repository after it runs.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's Comments panel: what the hosting providers tell about the single selected commit, e.g. the comments of
 * its pull requests.
 */
final class CommentsPanel {
	@NotNull
	private final RepositoryRouter router;
	@NotNull
	private final GraphHolder graphHolder;
	@NotNull
	private final GraphView graphView;
	@Nullable
	private LogChangesView changesView;
	@Nullable
	private StyledText text;
	@Nullable
	private Path loadedRoot;

	CommentsPanel(@NotNull Preferences prefs, @NotNull RepositoryRouter router, @NotNull Supplier<ConfigSettings> config,
	              @NotNull GraphHolder graphHolder, @NotNull GraphView graphView, @NotNull ViewBinder fileSelection,
	              @NotNull Credentials credentials, @NotNull ProgressMonitor monitor) {
		this.router = router;
		this.graphHolder = graphHolder;
		this.graphView = graphView;
	}

	/**
	 * The Changes view, read again when the providers' comments change, so that it shows their inline comments.
	 */
	void setChangesView(@NotNull LogChangesView changesView) {
		this.changesView = changesView;
	}

	@NotNull
	PanelDescriptor createView(@NotNull SharedState state) {
		return new SelectablePanel("comments", state.getPanelSelection(), parent -> {
			final StyledText control = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
			// Kept so that update can write into it; until this factory runs the field is null and
			// update returns at once.
			this.text = control;
			final Menu menu = new Menu(control);
			// The menu is filled again each time it is shown, so its items follow the current
			// selection.
			menu.addListener(SWT.Show, event -> fillMenu(menu));
			control.setMenu(menu);
			update();
			return control;
		});
	}

	/**
	 * Follows the graph's selection and the providers' changes.
	 */
	void init() {
		this.graphView.addSelectionListener((Releasable) this::update);
		// The update and reset are handed to Environment.asyncExec with the graph view, so they
		// run later rather than inside the listener call.
		this.router.addChangeListener(event -> Environment.asyncExec(() -> {
			update();
			if (this.changesView != null) {
				this.changesView.reset();
			}
		}, this.graphView));
	}

	private void update() {
		final StyledText control = this.text;
		// The listeners stay registered, so update may be called after the control was disposed
		// and must then do nothing.
		if (control == null || control.isDisposed()) {
			return;
		}
		final StyledTextContent content = new StyledTextContent();
		final LogLoader logState = this.graphHolder.getLogState();
		// loadedRoot remembers which repository the router was last told about: only when the
		// Log's root differs, first from null and later after a switch, is updateRepository
		// called, so a mere change of selection does not reload.
		if (logState != null && !logState.getRepository().getRootPath().equals(this.loadedRoot)) {
			this.loadedRoot = logState.getRepository().getRootPath();
			this.router.updateRepository(new RepositorySnapshot(this.loadedRoot), true);
		}
		final GraphNode node = getSelectedNode();
		// With no log, no single selected node or a node without commit id, the content stays
		// empty and applyTo clears the control.
		if (logState != null && node != null && node.getCommitId() != null) {
			this.router.describe(logState.getRepository(), node.getCommitId(), content);
		}
		content.applyTo(control);
	}

	@Nullable
	private GraphNode getSelectedNode() {
		final Set nodes = this.graphView.getSelectedNodes();
		// Exactly one selected node counts; none or several give null.
		return nodes.size() == 1 ? (GraphNode) nodes.iterator().next() : null;
	}

	/**
	 * The providers' actions on the selected commit and its comments; each loads the comments again when done.
	 */
	private void fillMenu(@NotNull Menu menu) {
		// Earlier items are disposed, as the menu is refilled each time it is shown.
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		final LogLoader logState = this.graphHolder.getLogState();
		final GraphNode node = getSelectedNode();
		// With no log or not exactly one selected node the menu stays empty.
		if (logState == null || node == null) {
			return;
		}
		final Repository3 repository = logState.getRepository();
		for (CheckableAction action : (List<CheckableAction>) this.router.listChildren(repository, node)) {
			final MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(action.getTitle());
			item.setEnabled(action.isEnabled());
			item.addListener(SWT.Selection, event -> {
				action.invoke();
				// Reloads for the root of the repository captured when the menu was filled, even
				// if the Log changed since.
				this.router.updateRepository(new RepositorySnapshot(repository.getRootPath()), true);
			});
		}
	}
}
