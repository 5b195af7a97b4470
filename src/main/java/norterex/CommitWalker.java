package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the commits of a repository's branches.
 */
public class CommitWalker implements RevWalk2 {
	@NotNull
	private final Repository2 repository;
	@NotNull
	private final RevWalk walk;
	private int parsedCount;

	public CommitWalker(@NotNull Repository2 repository) {
		this.repository = repository;
		this.walk = new RevWalk(repository.getRepository());
	}

	public CommitWalker(@NotNull RevWalkSource source, @NotNull ThreadGuard threadGuard) {
		threadGuard.checkThread();
		this.repository = new Repository2(source.getRepository());
		this.walk = source.newRevWalk();
	}

	/**
	 * The commit the branch points to, or null if there is no such branch.
	 */
	@Nullable
	public Commit getHead(@NotNull Branch branch) throws IOException {
		final Ref ref = repository.getRepository().findRef(branch.getName());
		if (ref == null || ref.getObjectId() == null) {
			return null;
		}
		return new Commit(walk, walk.parseCommit(ref.getObjectId()));
	}

	@NotNull
	@Override
	public RevCommit parseCommit(@NotNull CommitId commitId) throws IOException {
		final RevCommit commit = walk.parseCommit(CacheIds.toObjectId(commitId));
		parsedCount++;
		return commit;
	}

	@Override
	public int getParsedCount() {
		return parsedCount;
	}

	@Override
	public void dispose() {
		walk.dispose();
		walk.close();
		parsedCount = 0;
	}
}
