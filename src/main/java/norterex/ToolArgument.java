package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A variable of a tool's command line, written ${key} in its arguments.
 */
public final class ToolArgument {
	@NotNull
	private final String key;
	@NotNull
	private final String label;

	public ToolArgument(@NotNull String key, @NotNull String label) {
		this.key = key;
		this.label = label;
	}

	@NotNull
	public String getKey() {
		return key;
	}

	public void putValue(@NotNull String value, @NotNull Map environment) {
		environment.put(key, value);
	}

	@Override
	public String toString() {
		return label;
	}
}
