package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fixed commit to read at, in place of a branch; as a selection, that one commit is chosen.
 */
public final class CommitRevision extends Branch implements CommitItemSelection, CommitItem {
	private final CommitId commitId;

	public CommitRevision(@NotNull CommitId commitId) {
		super(commitId.getHash());
		this.commitId = commitId;
	}

	@Override
	public CommitId getCommitId() {
		return commitId;
	}

	@NotNull
	@Override
	public List getEntries() {
		return List.of(this);
	}

	@Nullable
	@Override
	public String getStateLabel() {
		return null;
	}

	@NotNull
	@Override
	public CommitItem getSelection() {
		return this;
	}
}
