/*
 * A source of extra nodes for a repository: it says whether it serves the repository, creates
 * nodes and reference nodes, builds its part of the tree, updates the Log model and accepts
 * observers.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds nodes of its own to a repository's tree and to the Log's branches.
 */
public interface RepositoryNodeProvider {
	@NotNull
	RepositoryNodeProvider getProvider(@NotNull Repository3 repository);

	/**
	 * Whether this provider has anything to add for the repository.
	 */
	boolean isAvailable(@NotNull Repository3 repository);

	@NotNull
	List createNodes(@NotNull Repository3 repository, @NotNull Set nodes, @NotNull RefFilter refFilter, @NotNull Set<Node> previousNodes);

	void updateLogModel(@NotNull LogModel logModel);

	@Nullable
	NodeUri getNodeUri(@NotNull Repository3 repository, @NotNull TreeNode sourceNode);

	@Nullable
	ReferenceNode createReferenceNode(@NotNull Repository3 repository, @NotNull Node from);

	void buildTree(@NotNull Repository3 repository, @NotNull List<Node> graphNodes, @NotNull TreeBuilder treeBuilder);

	/**
	 * Whether the branch prefix is one this provider claims for its own nodes.
	 */
	boolean isOwnBranchPrefix(@NotNull Repository3 repository, @NotNull String branchPrefix);

	void addObserver(@NotNull Observer observer);
}
