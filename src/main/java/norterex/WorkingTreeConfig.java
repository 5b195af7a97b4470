package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working tree row a reveal request asks for, on top of the given commit; a forced one may
 * show the row even where the Log shows the working tree only on demand.
 */
public final class WorkingTreeConfig extends RequestItemBase {
	@Nullable
	private final RequestItem item;
	private final boolean forced;

	public WorkingTreeConfig(@NotNull CommitId commitId, @Nullable RequestItem item, boolean forced) {
		super(commitId);
		this.item = item;
		this.forced = forced;
	}

	public boolean isForced() {
		return forced;
	}

	@Override
	public String toString() {
		return "working tree on " + getCommitId() + (item != null ? " " + item : "") + (forced ? " forced" : "");
	}
}
