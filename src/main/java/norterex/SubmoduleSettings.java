/*
 * Stores a boolean option in the Java user preferences node of this package, under a string key.
 * The constructor is private, and the only instance is the recursive-sync one. Each read and write
 * goes straight to the Preferences node, and a key never written reads as false.
 */
package norterex;

import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * A submodule option the user's last choice is remembered for.
 */
public final class SubmoduleSettings {
	private static final SubmoduleSettings RECURSIVE_SYNC = new SubmoduleSettings("submodule.sync.recursive");

	private final String key;

	private SubmoduleSettings(@NotNull String key) {
		this.key = key;
	}

	@NotNull
	public static SubmoduleSettings recursiveSync() {
		return RECURSIVE_SYNC;
	}

	public boolean getValue() {
		return Preferences.userNodeForPackage(SubmoduleSettings.class).getBoolean(key, false);
	}

	public void setValue(boolean value) {
		Preferences.userNodeForPackage(SubmoduleSettings.class).putBoolean(key, value);
	}
}
