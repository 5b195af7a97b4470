package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of the Log graph with the row and lane the layout gives it.
 */
public abstract class GraphItem implements GraphEntry {
	private int row = -1;
	private int lane = -1;

	@NotNull
	public abstract CommitId getCommitId();

	/**
	 * The parents shown in the graph, the first parent first.
	 */
	@NotNull
	public abstract List<CommitId> getParents();

	/**
	 * Gets the item ready for a new layout.
	 */
	public void prepare() {
		row = -1;
		lane = -1;
	}

	void place(int row, int lane) {
		this.row = row;
		this.lane = lane;
	}

	public int getRow() {
		return row;
	}

	public int getLane() {
		return lane;
	}
}
