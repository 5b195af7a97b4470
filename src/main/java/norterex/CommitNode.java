package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A commit in a {@link CommitGraph}. Its level counts from the oldest row of the graph, so each
 * parent's level is below its children's; a placeholder stands for a parent outside the graph.
 */
public class CommitNode {
	private final CommitId commitId;
	private final long timestamp;
	private final List<CommitId> parentIds;
	final List<CommitNode> parents = new ArrayList<>();
	int level = -1;

	public CommitNode(@NotNull CommitId commitId, long timestamp, @NotNull List<CommitId> parentIds) {
		this.commitId = commitId;
		this.timestamp = timestamp;
		this.parentIds = new ArrayList<>(parentIds);
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@NotNull
	public CommitId getId() {
		return commitId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@NotNull
	public Date getDate() {
		return new Date(timestamp);
	}

	public int getLevel() {
		return level;
	}

	public boolean isPlaceholder() {
		return level < 0;
	}

	@NotNull
	List<CommitId> getParentIds() {
		return Collections.unmodifiableList(parentIds);
	}

	@Override
	public String toString() {
		return commitId.getHash();
	}
}
