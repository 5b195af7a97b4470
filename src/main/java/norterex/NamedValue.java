/*
 * Holds a fixed name that serves as both the value's id and its text form.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A constant known by its name.
 */
public abstract class NamedValue {
	private final String name;

	protected NamedValue(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getId() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
