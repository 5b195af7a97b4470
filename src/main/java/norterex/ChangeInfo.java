package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a change index knows of one path: whether it is a file or a submodule and how it changed.
 */
public final class ChangeInfo {
	@NotNull
	private final EntryKind entryKind;
	@NotNull
	private final ChangeKind status;

	public ChangeInfo(@NotNull EntryKind entryKind, @NotNull ChangeKind status) {
		this.entryKind = entryKind;
		this.status = status;
	}

	@NotNull
	public EntryKind getEntryKind() {
		return entryKind;
	}

	@NotNull
	public ChangeKind getStatus() {
		return status;
	}
}
