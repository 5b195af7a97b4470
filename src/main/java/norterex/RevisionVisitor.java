package norterex;

import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the commits of a commit net.
 */
public class RevisionVisitor {
	public interface CommitVisitor {
		/**
		 * @param index how many commits the walk passed before this one
		 * @return whether the walk goes on to the commit's parents
		 */
		boolean visit(@NotNull CommitId commitId, int index, @NotNull Parents parents) throws GitException;
	}

	public interface Parents {
		void visit(@NotNull ParentVisitor visitor) throws GitException;
	}

	public interface ParentVisitor {
		/**
		 * @param parentId the parent as the caches keep it
		 * @param index the parent's position among the commit's parents
		 * @param reached whether the walk has reached the parent already
		 * @return whether to go on with the next parent
		 */
		boolean visit(@NotNull CacheObjectId parentId, int index, boolean reached) throws GitException;
	}

	@NotNull
	private final CommitGraph graph;

	public RevisionVisitor(@NotNull CommitGraph graph) {
		this.graph = graph;
	}

	/**
	 * Walks from the given commits to their parents, children before parents.
	 *
	 * @return the number of commits walked
	 */
	public int walk(@NotNull Set heads, @NotNull CommitVisitor visitor) throws GitException {
		final Counter index = new Counter(0);
		return graph.walkFrom(heads, (node, walk) -> {
			final Parents parents = parentVisitor -> walk.visitParents(node, (parent, i, reached) ->
				parentVisitor.visit(CacheIds.toCacheId(parent.getCommitId()), i, reached));
			final boolean goOn = visitor.visit(node.getCommitId(), index.get(), parents);
			index.increment();
			return goOn;
		});
	}

	/**
	 * Hands the walked graph to the consumer, for lookups of commits.
	 */
	public void accessWalker(@NotNull Consumer<CommitGraph> consumer) {
		consumer.accept(graph);
	}
}
