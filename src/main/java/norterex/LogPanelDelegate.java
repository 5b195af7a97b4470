package norterex;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit graph of a Log panel: builds it through the window's view model, shows it and reloads it with the
 * panel's filter.
 */
public final class LogPanelDelegate {
	@NotNull
	private final ViewModel viewModel;
	@NotNull
	private final LogGraphPanel graphPanel;
	private final boolean preselectLastCommit;
	@NotNull
	private final Scheduler scheduler;
	@NotNull
	private final ProgressMonitor progressMonitor;
	@NotNull
	private LogFilter filter = new GraphRoots(Collections.emptySet(), Collections.emptySet(), Collections.emptySet());
	private boolean controlCreated;

	public LogPanelDelegate(@NotNull Repository3 repository, @Nullable RemoteConfig2 remote, @NotNull LogOptions options,
	                        @NotNull ViewModel viewModel, boolean preselectLastCommit, @NotNull Scheduler scheduler,
	                        @NotNull ContentChangeListener contentListener, @NotNull ProgressMonitor progressMonitor) {
		this.viewModel = viewModel;
		this.preselectLastCommit = preselectLastCommit;
		this.scheduler = scheduler;
		this.progressMonitor = progressMonitor;
		this.graphPanel = viewModel.createGraph(repository, remote, options);
		this.graphPanel.addContentListener(contentListener);
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		final Control control = viewModel.createControl(graphPanel, parent);
		controlCreated = true;
		return control;
	}

	@NotNull
	public LogGraphPanel getGraphPanel() {
		return graphPanel;
	}

	public void setFilter(@NotNull LogFilter filter) {
		this.filter = filter;
		reload(NoOp.INSTANCE);
	}

	public void reload(@NotNull Runnable done) {
		viewModel.loadGraph(graphPanel, filter, preselectLastCommit, progressMonitor, () -> {
			if (!scheduler.isDisposed()) {
				done.run();
			}
		});
	}

	public void dispose() {
		if (controlCreated) {
			controlCreated = false;
			graphPanel.dispose();
		}
	}
}
