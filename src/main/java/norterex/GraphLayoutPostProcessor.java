package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the excluded commits out of laid out rows and numbers the rows left anew.
 */
public final class GraphLayoutPostProcessor {
	@NotNull
	private final ExcludedItems excluded;

	public GraphLayoutPostProcessor(@NotNull ExcludedItems excluded) {
		this.excluded = excluded;
	}

	public void process(@NotNull List<Object> rows) {
		rows.removeIf(row -> row instanceof GraphItem && excluded.contains(((GraphItem) row).getCommitId()));
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) instanceof GraphItem) {
				final GraphItem item = (GraphItem) rows.get(i);
				item.place(i, item.getLane());
			}
		}
	}
}
