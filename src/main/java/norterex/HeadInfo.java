package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a commit net knows about HEAD: the first-parent paths of HEAD and of its upstream down to where the other
 * side reaches, the path commits that do not contain the other side, and both commits.
 */
public class HeadInfo {
	@NotNull
	final Set headPath;
	@NotNull
	final Set upstreamPath;
	@NotNull
	final Set unreachable;
	@NotNull
	final CommitId headId;
	@NotNull
	final CommitId upstreamId;
	@Nullable
	private final RefName branch;

	/**
	 * HEAD of the repository with the commit of its branch's upstream, or null where HEAD names no commit.
	 */
	@Nullable
	public static HeadInfo from(@NotNull GitRepository2 repository) {
		final CommitId headId = repository.getHead();
		if (headId == null) {
			return null;
		}
		final GitRepository git = repository.getRepository();
		final RefName branch = (RefName) RefFilter.readHead(git).first;
		final String upstream = branch != null ? new BranchConfig(git.getRepositoryHandle().getRepository().getConfig(), branch.getBranchName()).getTrackingBranch() : null;
		final CommitId upstreamId = upstream != null ? git.resolveRevision(RefName.of(upstream)) : null;
		return new HeadInfo(Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), headId, upstreamId != null ? upstreamId : headId, branch);
	}

	public HeadInfo(@NotNull Set headPath, @NotNull Set upstreamPath, @NotNull Set unreachable, @NotNull CommitId headId, @NotNull CommitId upstreamId) {
		this(headPath, upstreamPath, unreachable, headId, upstreamId, null);
	}

	private HeadInfo(@NotNull Set headPath, @NotNull Set upstreamPath, @NotNull Set unreachable, @NotNull CommitId headId, @NotNull CommitId upstreamId, @Nullable RefName branch) {
		this.headPath = headPath;
		this.upstreamPath = upstreamPath;
		this.unreachable = unreachable;
		this.headId = headId;
		this.upstreamId = upstreamId;
		this.branch = branch;
	}

	/**
	 * The commit HEAD's branch tracks, or HEAD's own where it tracks none.
	 */
	@NotNull
	public CommitId getId() {
		return upstreamId;
	}

	/**
	 * The branch HEAD is on; null where HEAD is detached.
	 */
	@Nullable
	public RefName getBranch() {
		return branch;
	}
}
