package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name Split Off runs under.
 */
public final class SplitOffHint extends TaskName {
	public SplitOffHint(@NotNull String name) {
		super(name);
	}
}
