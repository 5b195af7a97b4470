package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A push or fetch recorded for a remote of a repository.
 */
public final class Event {
	private final Repository3 root;
	private final RemoteEntry origin;

	public Event(@NotNull Repository3 root, @NotNull RemoteEntry origin) {
		this.root = root;
		this.origin = origin;
	}

	@NotNull
	public Repository3 getRoot() {
		return root;
	}

	@NotNull
	public RemoteEntry getOrigin() {
		return origin;
	}
}
