package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which two versions of a file a compare shows.
 */
public enum DiffKind {
	HEAD_TO_WORKING_TREE("Working Tree against HEAD"),
	INDEX_TO_WORKING_TREE("Working Tree against Index"),
	HEAD_TO_INDEX("Index against HEAD");

	@NotNull
	private final String label;

	DiffKind(@NotNull String label) {
		this.label = label;
	}

	@NotNull
	public String getLabel() {
		return label;
	}
}
