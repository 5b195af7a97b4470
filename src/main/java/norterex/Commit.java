package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit of the Log, read through the walk of its {@link CommitWalker}.
 */
public final class Commit {
	@NotNull
	private final RevWalk walk;
	@NotNull
	private final RevCommit commit;

	Commit(@NotNull RevWalk walk, @NotNull RevCommit commit) {
		this.walk = walk;
		this.commit = commit;
	}

	@NotNull
	public ObjectId getId() {
		return commit.getId();
	}

	/**
	 * The parent with the given index, or null if the commit has fewer parents.
	 */
	@Nullable
	public Commit getParent(int index) throws IOException {
		if (index >= commit.getParentCount()) {
			return null;
		}
		final RevCommit parent = commit.getParent(index);
		walk.parseHeaders(parent);
		return new Commit(walk, parent);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Commit && ((Commit) obj).commit.equals(commit);
	}

	@Override
	public int hashCode() {
		return commit.hashCode();
	}

	@Override
	public String toString() {
		return commit.getId().name();
	}
}
