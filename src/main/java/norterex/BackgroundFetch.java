package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether the program may fetch a remote in the background: "remote.&lt;name&gt;.norterexBackgroundFetch", on by default.
 */
public final class BackgroundFetch {
	private BackgroundFetch() {
	}

	public static boolean isEnabled(@Nullable String remoteName, @NotNull ConfigSource config) {
		return config.getBoolean("remote", remoteName, "norterexBackgroundFetch", true);
	}
}
