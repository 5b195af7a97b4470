package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the log graph a tree session shows: its view and the holder of the graph's state.
 */
public interface GraphViewFactory {
	@NotNull
	GraphView createGraphView();

	@NotNull
	GraphHolder createGraphHolder();
}
