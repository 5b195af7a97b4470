package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What an action is asked to act on: the repository open where it was chosen, if any.
 */
public class ActionRequest {
	@Nullable
	private final RepoState state;

	public ActionRequest(@Nullable RepoState state) {
		this.state = state;
	}

	@Nullable
	public RepoState getState() {
		return state;
	}
}
