package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A name paired with the value it stands for.
 */
public final class EnvPair extends DiffResultPair<Object, Object> {
	@NotNull
	public final Object name;
	@NotNull
	public final Object value;

	public EnvPair(@NotNull Object name, @NotNull Object value) {
		super(name, value);
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
