package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Log walk that stops at the smaller of its own limit and that of the walk it limits.
 */
public final class LimitLayout extends LogLimit {
	@NotNull
	private final LogLimit walk;

	public LimitLayout(@NotNull NodeSource limit, @NotNull LogLimit walk) {
		super(limit.getMaxCommits());
		this.walk = walk;
	}

	@Override
	public boolean isReached(int commits) {
		return super.isReached(commits) || walk.isReached(commits);
	}
}
