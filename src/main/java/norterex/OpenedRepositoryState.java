package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the windows share of an opened repository: the entry the program's list keeps of it and its selection.
 */
public final class OpenedRepositoryState {
	@Nullable
	private final RepositoryEntry entry;
	private final LogSelectionModel selectionModel = new LogSelectionModel();

	OpenedRepositoryState(@Nullable RepositoryEntry entry) {
		this.entry = entry;
	}

	/**
	 * The owner and name of the repository, where the program's list knows it.
	 */
	@Nullable
	public RepoDetails getInfo() {
		return entry != null ? entry.getInfo() : null;
	}

	@NotNull
	public LogSelectionModel getSelectionModel() {
		return selectionModel;
	}
}
