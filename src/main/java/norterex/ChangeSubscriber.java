package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Subscribes the Log window's graph to changes of the branches panel: the graph is redrawn.
 */
final class ChangeSubscriber implements Runnable {
	@NotNull
	private final TabHost tab;
	@NotNull
	private final GraphView graphView;

	ChangeSubscriber(@NotNull TabHost tab, @NotNull GraphView graphView) {
		this.tab = tab;
		this.graphView = graphView;
	}

	@Override
	public void run() {
		if (!this.tab.isDisposed()) {
			this.graphView.refresh();
		}
	}
}
