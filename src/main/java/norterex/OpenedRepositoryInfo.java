package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An opened repository as the application keeps it for its windows, by the repository's path.
 */
public final class OpenedRepositoryInfo {
	@NotNull
	private final OpenedRepositoryState state;

	OpenedRepositoryInfo(@NotNull OpenedRepositoryState state) {
		this.state = state;
	}

	@NotNull
	public OpenedRepositoryState getState() {
		return state;
	}
}
