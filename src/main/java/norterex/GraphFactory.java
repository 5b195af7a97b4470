package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The ref state a commit graph is built for.
 */
public final class GraphFactory {
	private GraphFactory() {
	}

	/**
	 * HEAD and the refs of the repository, within its ref limits, each with its commit.
	 */
	@NotNull
	public static RefStatus of(@NotNull GitRepository repository) {
		final RefFilter refs = RefFilter.load(repository, true);
		return new RefStatus(refs.getCurrentBranch(), refs.getCurrentCommit(), refs.refCommits().entrySet());
	}
}
