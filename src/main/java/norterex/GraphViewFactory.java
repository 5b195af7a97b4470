package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the log graph a tree session shows: its view and the holder of the graph's state, both on the shown graph.
 * The window that builds it is the Log the graph is shown in, and goes by its name.
 */
public interface GraphViewFactory<V extends GraphView> extends LogViewName {
	@NotNull
	V createGraphView(@NotNull ShownGraph graph);

	/**
	 * The tree is given each graph the holder loads.
	 */
	@NotNull
	GraphHolder createGraphHolder(@NotNull V graphView, @NotNull ShownGraph graph, @NotNull TreeUpdater tree);
}
