/*
 * A tree node for one repository of a model that keeps its path, a completeness flag and the
 * shared ModelContext holding its latest repository state. It serves as its own node data and has
 * no tree entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository of a model's tree: the root or a submodule, complete once it was refreshed.
 */
public final class ModelNode implements TreeNode, TreeNodeData, RepoHolder {
	@NotNull
	private final UrlFactory path;
	@NotNull
	private final ModelContext state;
	private final boolean complete;

	public ModelNode(@NotNull UrlFactory path, @NotNull UrlFactory selection, @NotNull UrlFactory anchor, @NotNull UrlFactory subject, @NotNull ModelContext state,
	                 @NotNull NodeType type, @NotNull NodeSettings settings, @NotNull NodeSettings childSettings, boolean complete, @NotNull Progress progress) {
		this.path = path;
		this.state = state;
		this.complete = complete;
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	@NotNull
	public ModelContext getState() {
		return state;
	}

	public boolean isComplete() {
		return complete;
	}

	@Nullable
	@Override
	public Repository3 getRepository() {
		// Reads the volatile context on each call, so a node built earlier still returns whatever
		// the last accept on its ModelContext stored; getRepo does the same.
		return state.getContext();
	}

	@NotNull
	@Override
	public TreeNodeData getData() {
		return this;
	}

	@Nullable
	@Override
	public TreeEntry getEntry() {
		return null;
	}

	@NotNull
	@Override
	public RepoState getRepo() {
		return state.getContext();
	}
}
