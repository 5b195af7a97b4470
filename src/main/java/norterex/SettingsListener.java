package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told which setting keys have changed.
 */
public interface SettingsListener {
	void event(@NotNull Set changedKeys);
}
