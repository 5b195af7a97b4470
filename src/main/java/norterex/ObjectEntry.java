package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An object a tree names at a path: its id and its type.
 */
public final class ObjectEntry {
	@NotNull
	private final CommitId id;
	@NotNull
	private final EntryType type;

	ObjectEntry(@NotNull CommitId id, @NotNull EntryType type) {
		this.id = id;
		this.type = type;
	}

	@Override
	public String toString() {
		return type + " " + id.getHash();
	}
}
