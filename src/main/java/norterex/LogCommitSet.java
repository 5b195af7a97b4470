package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits a Log query starts from: the base commits of its refs, extra commits asked for on
 * top, and whether the two were merged into one walk.
 */
public final class LogCommitSet {
	@NotNull
	private final Set<CommitId> base;
	@NotNull
	private final Set<CommitId> extra;
	private final boolean merged;

	public LogCommitSet(@NotNull Set<CommitId> base, @NotNull Set<CommitId> extra, boolean merged) {
		this.base = base;
		this.extra = extra;
		this.merged = merged;
	}

	@NotNull
	public Set<CommitId> getBase() {
		return base;
	}

	@NotNull
	public Set<CommitId> getExtra() {
		return extra;
	}

	public boolean isMerged() {
		return merged;
	}
}
