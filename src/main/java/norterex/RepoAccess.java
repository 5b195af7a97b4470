package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's access to a repository's commit graph, loaded once for the refs it was loaded for.
 */
public final class RepoAccess {
	@Nullable
	private Object owner;
	@Nullable
	private CommitGraph graph;

	public synchronized void load(@NotNull Object owner, @NotNull Supplier<GitRepository> repository, @NotNull RefLoadMode mode) throws GitException {
		if (graph != null && mode == RefLoadMode.DEFAULT && owner.equals(this.owner)) {
			return;
		}
		graph = GitRepository.getCommitGraph(repository.get());
		this.owner = owner;
	}

	@Nullable
	synchronized CommitGraph getGraph() {
		return graph;
	}
}
