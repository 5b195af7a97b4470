package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The columns of the Log graph table; the graph column is drawn by the renderer, the others show
 * the text their column formats for a node.
 */
public final class GraphTableSource {
	private final List<LogTableColumn> columns;
	private final GraphRenderer renderer;

	public GraphTableSource(@NotNull List<LogTableColumn> columns, @NotNull GraphRenderer renderer) {
		this.columns = columns;
		this.renderer = renderer;
	}

	@NotNull
	public List<LogTableColumn> getColumns() {
		return columns;
	}

	@NotNull
	public GraphRenderer getRenderer() {
		return renderer;
	}

	@NotNull
	public String getText(@NotNull GraphNode node, int column) {
		final String text = columns.get(column).format(node);
		return text != null ? text : "";
	}
}
