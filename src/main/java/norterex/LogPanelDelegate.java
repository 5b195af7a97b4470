/*
 * Wraps a Log graph panel built by the panel graph factory from the chooser context's action
 * registry. The constructor creates the panel and hooks the content listener, and createControl
 * builds its widget. reload and setFilter load the graph through the factory with the current
 * filter. A reload's done callback is skipped once the scheduler is disposed, and dispose only
 * disposes the panel after a control was created.
 */
package norterex;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit graph of a Log panel: builds it through the graph factory of the Log window whose actions the chooser
 * offers, shows it and reloads it with the panel's filter.
 */
public final class LogPanelDelegate {
	@NotNull
	private final PanelGraphFactory graphFactory;
	@NotNull
	private final LogGraphPanel graphPanel;
	private final boolean preselectLastCommit;
	@NotNull
	private final Scheduler scheduler;
	@NotNull
	private final ProgressMonitor progressMonitor;
	/**
	 * Starts as roots with no commits, so a reload before any setFilter loads with an empty
	 * filter.
	 */
	@NotNull
	private LogFilter filter = new GraphRoots(Collections.emptySet(), Collections.emptySet(), Collections.emptySet());
	private boolean controlCreated;

	public LogPanelDelegate(@NotNull RepoState repoState, @NotNull RepoSettings settings, @NotNull LogOptions options,
	                        @NotNull ChooserContext ctx, boolean preselectLastCommit, @NotNull Scheduler scheduler,
	                        @NotNull ContentChangeListener contentListener, @NotNull ProgressMonitor progressMonitor) {
		// The cast on null makes Java pick the constructor that takes a RemoteConfig2, so this
		// delegates with no remote.
		this(repoState, (RemoteConfig2) null, options, ctx, preselectLastCommit, scheduler, contentListener, progressMonitor);
	}

	public LogPanelDelegate(@NotNull Repository3 repository, @Nullable RemoteConfig2 remote, @NotNull LogOptions options,
	                        @NotNull ChooserContext ctx, boolean preselectLastCommit, @NotNull Scheduler scheduler,
	                        @NotNull ContentChangeListener contentListener, @NotNull ProgressMonitor progressMonitor) {
		this.graphFactory = ctx.getActionRegistry().getPanelGraphs();
		this.preselectLastCommit = preselectLastCommit;
		this.scheduler = scheduler;
		this.progressMonitor = progressMonitor;
		this.graphPanel = graphFactory.createGraph(repository, remote, options);
		this.graphPanel.addContentListener(contentListener);
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		final Control control = graphFactory.createControl(graphPanel, parent);
		controlCreated = true;
		return control;
	}

	@NotNull
	public LogGraphPanel getGraphPanel() {
		return graphPanel;
	}

	public void setFilter(@NotNull LogFilter filter) {
		this.filter = filter;
		// Every filter change reloads the graph at once, with a callback that does nothing.
		reload(NoOp.INSTANCE);
	}

	public void reload(@NotNull Runnable done) {
		graphFactory.loadGraph(graphPanel, filter, preselectLastCommit, progressMonitor, () -> {
			// The load ends asynchronously, so this keeps the caller's callback from running after
			// the scheduler was disposed in between.
			if (!scheduler.isDisposed()) {
				done.run();
			}
		});
	}

	public void dispose() {
		if (controlCreated) {
			// The flag is reset first, so a second dispose does nothing.
			controlCreated = false;
			graphPanel.dispose();
		}
	}
}
