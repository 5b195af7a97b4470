package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch a Git-Flow branch was started from (gitflow.branch.&lt;name&gt;.base) and the commit it was at then.
 */
public final class BaseBranchInfo {
	@NotNull
	public final RefName base;
	@Nullable
	public final CommitId baseId;

	public BaseBranchInfo(@NotNull RefName base, @Nullable CommitId baseId) {
		this.base = base;
		this.baseId = baseId;
	}
}
