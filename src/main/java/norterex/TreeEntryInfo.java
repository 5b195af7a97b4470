package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An entry found in a tree: its path, object id and type.
 */
public final class TreeEntryInfo {
	@NotNull
	private final UrlFactory path;
	@NotNull
	private final CommitId id;
	@NotNull
	private final EntryType type;

	TreeEntryInfo(@NotNull UrlFactory path, @NotNull CommitId id, @NotNull EntryType type) {
		this.path = path;
		this.id = id;
		this.type = type;
	}

	@NotNull
	public EntryType getType() {
		return type;
	}

	@NotNull
	CommitId getId() {
		return id;
	}

	@Override
	public String toString() {
		return path + " " + type;
	}
}
