package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What an operation on a repository is asked to work with: the ref or commit it targets.
 */
public final class RepoRequest {
	private final Resolvable target;

	public RepoRequest(@NotNull Resolvable target) {
		this.target = target;
	}

	@NotNull
	public Resolvable getTarget() {
		return target;
	}
}
