package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the commit graphs of a Log window's panels and loads them.
 */
public interface PanelGraphFactory {
	/**
	 * A graph of the repository's commits, or of those of the remote's refs where a remote is given.
	 */
	@NotNull
	LogGraphPanel createGraph(@NotNull Repository3 repository, @Nullable RemoteConfig2 remote, @NotNull LogOptions options);

	@NotNull
	Control createControl(@NotNull LogGraphPanel graph, @NotNull Composite parent);

	/**
	 * Loads the commits the filter lets through into the graph in the background; done is run afterwards in the UI thread.
	 */
	void loadGraph(@NotNull LogGraphPanel graph, @NotNull LogFilter filter, boolean preselectLastCommit,
	               @NotNull ProgressMonitor monitor, @NotNull Runnable done);
}
