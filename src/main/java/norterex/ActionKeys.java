package norterex;

import java.util.MissingResourceException;

import org.jetbrains.annotations.NotNull;

public final class ActionKeys {
	private ActionKeys() {
	}

	/**
	 * The name that the task an action starts runs under: the message for the key, or the key where there is none.
	 */
	@NotNull
	public static TaskName create(@NotNull String key, @NotNull ProgressMonitor window) {
		try {
			return new TaskName(Messages.getResources().getString(key));
		} catch (MissingResourceException e) {
			return new TaskName(key);
		}
	}
}
