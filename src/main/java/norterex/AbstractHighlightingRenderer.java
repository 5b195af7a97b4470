/*
 * Colours a commit graph from two highlight sets and a member set. Each reload copies the item
 * source's list into the member set, clears both highlight sets and asks the subclass to fill the
 * highlighted row pairs and rows for the current repository. The painting methods only read these
 * sets. Members win over highlighted rows in node colour, and rows in neither set are dimmed. Edge
 * decoration is driven by the pairs. No highlights appear until setRepository or refresh has run,
 * since both highlight sets start empty.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractHighlightingRenderer extends CommitGraphRenderer {
	/**
	 * The subclass fills this with pairs of (other row, painted row). decorate builds a new
	 * NodePair key for each lookup, and these keys match only when both rows are the same objects.
	 */
	private final Set highlightedPairs = new HashSet();
	private final Set highlightedNodes = new HashSet();
	private final boolean exclusive;
	@NotNull
	private final ItemSource itemSource;
	private final GraphPalette palette;
	@Nullable
	private RepositorySnapshot repository;
	/**
	 * This set is replaced rather than cleared on each reload, so it holds a copy of the latest
	 * item list. Its values are compared against commit ids.
	 */
	private Set members = new HashSet();

	protected abstract void computeHighlights(List source, Set affectedPairs, Set affectedNodes, @NotNull RepositorySnapshot repository);

	protected AbstractHighlightingRenderer(boolean exclusive, @NotNull ItemSource selector, @NotNull GraphSource href, @NotNull GraphViewSettings viewModel) {
		super(href, viewModel);
		this.exclusive = exclusive;
		this.itemSource = selector;
		this.palette = new GraphPalette(viewModel);
	}

	@Override
	public void setRepository(@Nullable RepositorySnapshot repository) {
		this.repository = repository;
		this.reload(repository);
	}

	@Override
	public final void decorate(GraphCell coordinate, List data, boolean borderingLast, CellPainter brush) {
		// The default colour and line style 1 are set first, so every early return leaves the cell
		// painted the default way.
		brush.setColor(this.palette.getDefaultColor());
		brush.setLineStyle(1);
		Color color = null;
		// In non-exclusive mode, one highlighted pair among the rows is enough. In exclusive mode,
		// every row must pair with this cell's row. Example: rows r1 and r2 with only (r1, row)
		// highlighted give the highlight colour normally and the default in exclusive mode. Empty
		// data gives the default either way.
		for (GraphRow branch : (List<GraphRow>) data) {
			boolean highlighted = this.highlightedPairs.size() > 0 && this.highlightedPairs.contains(new NodePair(branch, (GraphRow) coordinate.getRow()));
			if (!highlighted) {
				// in exclusive mode a single row outside the highlighted pairs keeps the default color
				if (this.exclusive) {
					return;
				}
				continue;
			}
			color = this.palette.getHighlightColor();
		}
		if (color == null) {
			return;
		}

		brush.setColor(color);
		brush.setLineStyle(0);
	}

	@NotNull
	@Override
	public final Color getNodeColor(@NotNull GraphRow row) {
		GraphNode node = (GraphNode) row.getData();
		// Membership is tested first, so a member row that is also highlighted gets the member
		// colour.
		if (this.members.contains(node.getCommitId())) {
			return this.palette.getMemberColor();
		} else if (this.highlightedNodes.contains(row)) {
			return this.palette.getHighlightColor();
		} else {
			return this.palette.getDefaultColor();
		}
	}

	@Override
	@Nullable
	public Color getColorFor(@NotNull GraphRow coordinate, boolean shouldBeSelected) {
		CommitId commit = ((GraphNode) coordinate.getData()).getCommitId();
		// Only rows with a commit id that is neither a member nor highlighted are dimmed. Every
		// other row uses the inherited colour.
		return commit != null && !this.members.contains(commit) ? (!this.highlightedNodes.contains(coordinate) ? this.palette.getDimmedColor() : super.getColorFor(coordinate, shouldBeSelected)) : super.getColorFor(coordinate, shouldBeSelected);
	}

	public void refresh() {
		this.reload(this.repository);
	}

	private void reload(@Nullable RepositorySnapshot repository) {
		List items = this.itemSource.getItems();
		this.members = new HashSet(items);
		this.highlightedPairs.clear();
		this.highlightedNodes.clear();
		// Without a repository the member set is still refreshed, but both highlight sets stay
		// empty.
		if (repository == null) {
			return;
		}

		// The subclass gets a read-only view of the items and writes into the two just-cleared
		// sets.
		this.computeHighlights(Collections.unmodifiableList(items), this.highlightedPairs, this.highlightedNodes, repository);
	}

	/**
	 * The nodes of the highlighted rows.
	 */
	@NotNull
	public List<GraphNode> getHighlightedNodes() {
		// A fresh list is built on each call, in the set's hash order, so changes to it do not
		// reach the highlight set.
		List<GraphNode> nodes = new ArrayList<>();
		for (GraphRow row : (Set<GraphRow>) this.highlightedNodes) {
			nodes.add((GraphNode) row.getData());
		}
		return nodes;
	}

	/**
	 * The member set is kept. Highlights come back on the next refresh or setRepository.
	 */
	public void clearHighlights() {
		this.highlightedPairs.clear();
		this.highlightedNodes.clear();
	}
}
