package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref as a view shows it.
 */
public interface RefNode extends DropElement, ItemNode {
	@NotNull
	RepoRef getOwner();

	@NotNull
	RefName getRef();

	@NotNull
	String getLabel();

	@Nullable
	CommitId getTarget();

	/**
	 * The branch this local branch tracks, or null.
	 */
	@Nullable
	default RefName getTrackedRef() {
		return null;
	}

	/**
	 * The name to show instead of the ref's own, as within a group of tags; null for the ref's own. A node
	 * that always shows the ref's own name ignores it.
	 */
	default void setDisplayName(@Nullable String displayName) {
	}

	/**
	 * The pull request the node stands for, null for a node of a ref.
	 */
	@Nullable
	default RefItem getRefItem() {
		return null;
	}
}
