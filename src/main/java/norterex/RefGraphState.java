package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch data of a Log graph: HEAD and its branch, the commits shown with their details, the refs' entries and
 * where the refs' commits are in the commit net.
 */
public final class RefGraphState {
	@NotNull
	final Repository3 repository;
	final boolean shallow;
	@Nullable
	final RefName headBranch;
	@NotNull
	final Set<CommitId> authorIds;
	@Nullable
	final CommitId headId;
	@Nullable
	final GitFlowConfig flowConfig;
	@NotNull
	final Map<CommitId, CommitInfo> commitInfos;
	@NotNull
	final Set<RefEntry> entries;
	final boolean forceRefresh;
	@NotNull
	final CommitRefState commits;

	RefGraphState(@NotNull Repository3 repository, boolean shallow, @Nullable RefName headBranch, @NotNull Set<CommitId> authorIds,
	              @Nullable CommitId headId, @Nullable GitFlowConfig flowConfig, @NotNull Map<CommitId, CommitInfo> commitInfos,
	              @NotNull Set<RefEntry> entries, boolean forceRefresh, @NotNull CommitRefState commits) {
		this.repository = repository;
		this.shallow = shallow;
		this.headBranch = headBranch;
		this.authorIds = Collections.unmodifiableSet(authorIds);
		this.headId = headId;
		this.flowConfig = flowConfig;
		this.commitInfos = Collections.unmodifiableMap(commitInfos);
		this.entries = Collections.unmodifiableSet(entries);
		this.forceRefresh = forceRefresh;
		this.commits = commits;
	}
}
