package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One attribute of a .gitattributes line; a null value stands for "unspecified" ("!name").
 */
public final class AttributeEntry {
	@NotNull
	private final String name;
	@Nullable
	private final Attribute value;

	public AttributeEntry(@NotNull String name, @Nullable Attribute value) {
		this.name = name;
		this.value = value;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public Attribute getValue() {
		return value;
	}
}
