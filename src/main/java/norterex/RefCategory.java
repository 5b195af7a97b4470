package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The category of the Branches view a ref shows in.
 */
public enum RefCategory {
	TOP_LEVEL, FLOW_FEATURE, FLOW_HOTFIX, FLOW_RELEASE, FLOW_SUPPORT, LOCAL_BRANCH, SUBTREE, REMOTE, TAG, META_REF, OTHER_REF;

	private static final String STASH = "refs/stash";
	private static final String META_PREFIX = "refs/meta/";

	/**
	 * The ref's category paired with the remote of a remote-tracking branch; null for a ref the view
	 * doesn't list: one outside the ref context, the stash (stashes are listed one by one) and HEAD while
	 * a branch is checked out. A detached HEAD shows at the top level. With a Git-Flow configuration,
	 * its feature, hotfix, release and support branches, local or remote, get their own categories.
	 */
	@Nullable
	public static DiffResultPair<RefCategory, RemoteName> categorize(@NotNull RefName ref, @NotNull RepositoryState repository, @Nullable GitFlowConfig flowConfig, @NotNull RemoteRefs remotes, @NotNull RefContext context) {
		if (context.getRefList().commitFor(ref) == null || ref.getFullName().equals(STASH)) {
			return null;
		}
		if (RefName.isInternal(ref)) {
			return ref.equals(RefName.HEAD) && repository.getCurrentBranch() == null ? new DiffResultPair<>(TOP_LEVEL, null) : null;
		}
		final RemoteName remote = remotes.findRemote(ref);
		if (flowConfig != null && ref.isBranch(true)) {
			final RefCategory flowCategory = flowConfig.isFeatureBranch(ref) ? FLOW_FEATURE
				: flowConfig.isHotfixBranch(ref) ? FLOW_HOTFIX
				: flowConfig.isReleaseBranch(ref) ? FLOW_RELEASE
				: flowConfig.isSupportBranch(ref) ? FLOW_SUPPORT
				: null;
			if (flowCategory != null) {
				return new DiffResultPair<>(flowCategory, remote);
			}
		}
		if (ref.isBranch()) {
			return new DiffResultPair<>(LOCAL_BRANCH, null);
		}
		if (ref.isRemote(true)) {
			return new DiffResultPair<>(REMOTE, remote);
		}
		if (ref.isTag()) {
			return new DiffResultPair<>(TAG, null);
		}
		if (ref.getFullName().startsWith(META_PREFIX)) {
			return new DiffResultPair<>(META_REF, null);
		}
		return new DiffResultPair<>(OTHER_REF, null);
	}
}
