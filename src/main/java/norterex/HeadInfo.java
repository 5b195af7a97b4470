package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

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

	public HeadInfo(@NotNull Set headPath, @NotNull Set upstreamPath, @NotNull Set unreachable, @NotNull CommitId headId, @NotNull CommitId upstreamId) {
		this.headPath = headPath;
		this.upstreamPath = upstreamPath;
		this.unreachable = unreachable;
		this.headId = headId;
		this.upstreamId = upstreamId;
	}
}
