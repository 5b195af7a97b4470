package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the user what a remote is: its kind and name.
 */
public final class RemoteDescriptor {
	private final String kind;
	private final String name;

	public RemoteDescriptor(@NotNull String kind, @NotNull String name) {
		this.kind = kind;
		this.name = name;
	}

	@NotNull
	public String describe(boolean withKind) {
		return withKind ? kind + " " + name : name;
	}
}
