package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reaches the remotes of the application's repositories, by the branches it knows of them.
 */
public final class RemoteAccess {
	@NotNull
	private final BranchRegistry branches;

	public RemoteAccess(@NotNull BranchRegistry branches) {
		this.branches = branches;
	}
}
