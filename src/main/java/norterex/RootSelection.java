/*
 * Pairs a root id with a selection kind. Equality needs the exact same class and compares the id
 * by content and the kind by identity; the hash covers the same two fields.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A repository root to select, and why.
 */
public final class RootSelection {
	private final String rootId;
	private final SelectionKind kind;

	public RootSelection(@NotNull String rootId, @NotNull SelectionKind kind) {
		this.rootId = rootId;
		this.kind = kind;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		RootSelection other = (RootSelection) obj;
		return rootId.equals(other.rootId) && kind == other.kind;
	}

	@Override
	public int hashCode() {
		return Objects.hash(rootId, kind);
	}

	@NotNull
	public String getRootId() {
		return rootId;
	}
}
