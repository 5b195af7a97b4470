package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a group's label shows the ref the group starts with.
 */
public enum RefFormatStyle {
	NONE("none"),
	SHORT("short"),
	FULL("full");

	@NotNull
	final String key;

	RefFormatStyle(@NotNull String key) {
		this.key = key;
	}
}
