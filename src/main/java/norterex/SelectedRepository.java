package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository selected in a window, with the repository it belongs to (itself, unless it is a submodule).
 */
public final class SelectedRepository {
	@NotNull
	private final RepoState state;
	@NotNull
	private final RepoState root;

	public SelectedRepository(@NotNull RepoState state, @NotNull RepoState root) {
		this.state = state;
		this.root = root;
	}

	@NotNull
	public RepoState getState() {
		return state;
	}

	@NotNull
	public RepoState getRoot() {
		return root;
	}
}
