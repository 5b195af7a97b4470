package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository shown in a window with its selection; the flag tells whether to look at the
 * focused part only.
 */
public interface Repo extends TreeNode, RefViewContext {
	@Nullable
	RepoState findState(boolean focused);

	@Nullable
	RepoState getState(boolean focused);

	@Nullable
	MergeRef findRef(boolean focused, boolean mergeable);

	@NotNull
	ProgressMonitor getOwner();

	@Nullable
	RefName getRefName(boolean focused);

	@Nullable
	TrackingInfo getTrackingInfo();
}
