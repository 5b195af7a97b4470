package norterex;

import java.util.Set;
import java.util.function.Supplier;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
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
			this.text = control;
			update();
			return control;
		});
	}

	/**
	 * Follows the graph's selection and the providers' changes.
	 */
	void init() {
		this.graphView.addSelectionListener((Releasable) this::update);
		this.router.addChangeListener(event -> Environment.asyncExec(() -> {
			update();
			if (this.changesView != null) {
				this.changesView.reset();
			}
		}, this.graphView));
	}

	private void update() {
		final StyledText control = this.text;
		if (control == null || control.isDisposed()) {
			return;
		}
		final StyledTextContent content = new StyledTextContent();
		final LogLoader logState = this.graphHolder.getLogState();
		final Set nodes = this.graphView.getSelectedNodes();
		if (logState != null && nodes.size() == 1) {
			final CommitId commitId = ((GraphNode) nodes.iterator().next()).getCommitId();
			if (commitId != null) {
				this.router.describe(logState.getRepository(), commitId, content);
			}
		}
		content.applyTo(control);
	}
}
