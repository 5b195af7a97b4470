package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a change list writes its hunks: the repository's context, and the side that reverting writes.
 */
public final class ChangesBaseContext {
	@NotNull
	private final RepoContext context;
	@NotNull
	private final TargetSide revertSide;

	public ChangesBaseContext(@NotNull RepoContext context, @NotNull TargetSide revertSide) {
		this.context = context;
		this.revertSide = revertSide;
	}

	@NotNull
	public RepoContext getContext() {
		return context;
	}

	@NotNull
	public TargetSide getRevertSide() {
		return revertSide;
	}
}
