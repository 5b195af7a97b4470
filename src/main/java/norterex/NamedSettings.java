package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A group of settings under a name, told when one of its values changes.
 */
public abstract class NamedSettings {
	private final String name;

	protected NamedSettings(@NotNull String name, @NotNull ConfigNode config) {
		this.name = name;
		config.addListener(this::onChanged);
	}

	protected abstract void onChanged();

	@Override
	public String toString() {
		return name;
	}
}
