package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies an action, for example to find it in a menu or to show it in a toolbar.
 */
public final class ActionId {
	@NotNull
	private final String id;

	public ActionId(@NotNull String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ActionId && id.equals(((ActionId)obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
