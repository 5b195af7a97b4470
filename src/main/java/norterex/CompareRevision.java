package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The version one side of a compare shows, by the title the user sees.
 */
public final class CompareRevision {
	@NotNull
	private final String label;

	public CompareRevision(@NotNull String label) {
		this.label = label;
	}

	@NotNull
	public String getLabel() {
		return label;
	}
}
