package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds where two lines of commits meet.
 */
public final class MergeBase {
	private MergeBase() {
	}

	/**
	 * The best common ancestor of both commits; null where they have none.
	 */
	@Nullable
	public static CommitId findBase(@NotNull CommitId first, @NotNull CommitId second, @NotNull GitRepository repository, @NotNull ProtocolFlags flags) throws GitException {
		if (flags.isCancelled()) {
			throw new GitException("Cancelled.");
		}
		final List<CommitId> bases = new CommitTree(repository).findMergeBases(first, second);
		return bases.isEmpty() ? null : bases.get(0);
	}
}
