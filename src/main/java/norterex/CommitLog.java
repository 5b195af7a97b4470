/*
 * Reads one commit at a time from the repository into a CommitNode holding its id, its commit time
 * and its parent ids.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Reads single commits of a repository.
 */
public final class CommitLog {
	@NotNull
	private final GitRepository repository;

	CommitLog(@NotNull GitRepository repository) {
		this.repository = repository;
	}

	/**
	 * @throws UncheckedIOException if the commit can't be read
	 */
	@NotNull
	public CommitNode getCommit(@NotNull CommitId id) {
		try {
			final RevCommit commit = repository.parseCommit(CacheIds.toObjectId(id));
			final List<CommitId> parentIds = new ArrayList<>();
			for (RevCommit parent : commit.getParents()) {
				parentIds.add(CacheIds.of(parent));
			}
			// Git commit times are in seconds. Multiplying by 1000L in long arithmetic gives
			// milliseconds without int overflow, so 1700000000 becomes 1700000000000.
			return new CommitNode(id, commit.getCommitTime() * 1000L, parentIds);
		}
		catch (IOException e) {
			// I/O failures are rethrown unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}
}
