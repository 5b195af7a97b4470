package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log graph of a Log tab or window: the view of its rows and the holder of what it shows.
 */
public final class TreeSession {
	@NotNull
	private final GraphView graphView;
	@NotNull
	private final GraphHolder graphHolder;

	public TreeSession(@NotNull GraphViewFactory factory) {
		this.graphView = factory.createGraphView();
		this.graphHolder = factory.createGraphHolder();
	}

	@NotNull
	public GraphView getGraphView() {
		return this.graphView;
	}

	@NotNull
	public GraphHolder getGraphHolder() {
		return this.graphHolder;
	}

	public void prepareGraph() {
		this.graphHolder.prepare();
	}

	public void updateGraph() {
		this.graphHolder.refresh();
		this.graphView.refresh();
	}

	public void clear() {
		this.graphHolder.prepare();
	}

	public void dispose() {
		this.graphView.dispose();
	}
}
