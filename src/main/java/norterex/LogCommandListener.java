package norterex;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Once a task of a Log window has finished, gives the graph's column its laid-out width again
 * (the task may have rebuilt the graph's rows).
 */
final class LogCommandListener implements Runnable {
	private final LogHost host;
	private final LayoutColumn graphColumn;

	LogCommandListener(@NotNull LogHost host, @NotNull LayoutColumn graphColumn) {
		this.host = host;
		this.graphColumn = graphColumn;
	}

	@Override
	public void run() {
		final Table table = host.getGraphView().getTable();
		if (table.isDisposed()) {
			return;
		}
		if (table.getColumnCount() > 0) {
			table.getColumn(0).setWidth(graphColumn.getWidth());
		}
	}
}
