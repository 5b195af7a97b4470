package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a window shows of its repository: the user's view of it and the state the repository is in.
 */
public final class RepositoryViewModel implements UserViewModel {
	private static final InputMatcher INPUT_MATCHER = new InputMatcher() {
	};

	@NotNull
	private final RepoState state;

	public RepositoryViewModel(@NotNull RepoState state) {
		this.state = state;
	}

	@NotNull
	public UserViewModel getUserViewModel() {
		return this;
	}

	@NotNull
	@Override
	public InputMatcher getInputMatcher() {
		return INPUT_MATCHER;
	}

	@NotNull
	public RepoState getState() {
		return state;
	}
}
