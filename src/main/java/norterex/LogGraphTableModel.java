package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The refs of a node the Log shows: those its model lets through for the revision shown.
 */
final class LogGraphTableModel implements GraphTableModel {
	@NotNull
	private final GraphRefsModel model;
	@NotNull
	private final RefFilter refFilter;

	LogGraphTableModel(@NotNull GraphRefsModel model, @NotNull RefFilter refFilter) {
		this.model = model;
		this.refFilter = refFilter;
	}

	@NotNull
	@Override
	public List<RefEntry> getRefs(@NotNull GraphNode node) {
		final LogResult revision = model.getRevision();
		return revision != null ? model.collectRefsFor(node, refFilter, revision, model.isShowAllRefs()) : node.getRefs();
	}
}
