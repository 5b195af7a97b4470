package norterex;

import com.miratra.norterex.RepositoryContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class WindowPanelGraphs implements PanelGraphFactory {
	WindowPanelGraphs(@NotNull GraphViewFactory<LogGraphModel> window, @NotNull RepositoryContext context) {
	}

	@NotNull
	@Override
	public LogGraphPanel createGraph(@NotNull Repository3 repository, @Nullable RemoteConfig2 remote, @NotNull LogOptions options) {
		throw new UnsupportedOperationException("TEMP");
	}

	@NotNull
	@Override
	public Control createControl(@NotNull LogGraphPanel graph, @NotNull Composite parent) {
		throw new UnsupportedOperationException("TEMP");
	}

	@Override
	public void loadGraph(@NotNull LogGraphPanel graph, @NotNull LogFilter filter, boolean preselectLastCommit,
	                      @NotNull ProgressMonitor monitor, @NotNull Runnable done) {
		throw new UnsupportedOperationException("TEMP");
	}
}
