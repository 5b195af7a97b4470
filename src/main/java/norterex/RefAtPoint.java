package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ref shown at a point of a Log graph row, as found by a click there.
 */
public final class RefAtPoint {
	@NotNull
	final RefName name;
	@NotNull
	final String displayName;
	@Nullable
	final RefKind kind;
	final boolean hasCommits;
	final boolean headOnly;

	public RefAtPoint(@NotNull RefName name, @NotNull String displayName, @Nullable RefKind kind, boolean hasCommits, boolean headOnly) {
		this.name = name;
		this.displayName = displayName;
		this.kind = kind;
		this.hasCommits = hasCommits;
		this.headOnly = headOnly;
	}
}
