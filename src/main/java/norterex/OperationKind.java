package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An operation the user starts, with the operations in progress it may run during.
 */
public final class OperationKind {
	private final String title;
	private final Set<RepoOperationState> allowedDuring;

	private OperationKind(@NotNull String title, @NotNull Set<RepoOperationState> allowedDuring) {
		this.title = title;
		this.allowedDuring = allowedDuring;
	}

	/**
	 * A push, which may run unless a rebase is rewriting the branch.
	 */
	@NotNull
	public static OperationKind push() {
		return new OperationKind("Push", EnumSet.complementOf(EnumSet.of(RepoOperationState.REBASING)));
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	public boolean isAllowedDuring(@NotNull RepoOperationState state) {
		return state == RepoOperationState.NONE || allowedDuring.contains(state);
	}
}
