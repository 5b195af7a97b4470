package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Emphasizes the commits of the Log whose subject or author matches the query; a changed query
 * shows the rows of the model's table again.
 */
public final class LogQueryHighlighter {
	@NotNull
	private final QueryOptions options;

	public LogQueryHighlighter(@NotNull GraphRefsModel model, @NotNull QueryOptions options) {
		this.options = options;
		options.addListener(() -> {
			final GraphTable table = model.getGraphTable();
			if (table != null) {
				table.refreshRows();
			}
		});
	}

	public boolean isHighlighted(@NotNull GraphNode node) {
		return options.matches(node.getSubject()) || options.matches(node.getAuthorName());
	}
}
