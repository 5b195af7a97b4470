/*
 * Holds an attribute value as a string, with two shared instances for set and unset whose equality
 * is by identity alone.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The value of a git attribute: {@link #SET} ("text"), {@link #UNSET} ("-text") or a string value ("eol=lf").
 */
public final class Attribute {
	public static final Attribute SET = new Attribute("set");
	public static final Attribute UNSET = new Attribute("unset");

	@NotNull
	private final String value;

	private Attribute(@NotNull String value) {
		this.value = value;
	}

	@NotNull
	public static Attribute create(@NotNull String value) {
		return new Attribute(value);
	}

	@NotNull
	public static Attribute of(@NotNull String value) {
		return create(value);
	}

	@NotNull
	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Once identity fails, any comparison involving SET or UNSET is false. So create("set")
		// never equals SET, even though both have the same hash code.
		if (this == SET || this == UNSET || obj == SET || obj == UNSET) {
			return false;
		}
		return obj instanceof Attribute && ((Attribute) obj).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
