package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name a background operation is shown and logged under.
 */
public final class OperationName {
	private final String name;

	public OperationName(@NotNull String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
