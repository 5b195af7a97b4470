package norterex;

import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The user's preferences, kept in a node of the Java preferences.
 */
public final class PreferenceStore implements PreferenceReader, WorkspaceSupplier, ViewModelFactory {
	private final Preferences node;

	public PreferenceStore(@NotNull Preferences node) {
		this.node = node;
	}

	@Override
	public boolean getBoolean(@NotNull String key, boolean def) {
		return node.getBoolean(key, def);
	}

	public void setBoolean(@NotNull String key, boolean value) {
		node.putBoolean(key, value);
	}

	@Nullable
	public String getString(@NotNull String key, @Nullable String def) {
		return node.get(key, def);
	}

	public void setString(@NotNull String key, @Nullable String value) {
		if (value != null) {
			node.put(key, value);
		}
		else {
			node.remove(key);
		}
	}

	/**
	 * Writes the changed preferences to the store.
	 */
	public void flush() throws IOException {
		try {
			node.flush();
		}
		catch (BackingStoreException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The preferences node the store keeps its values in.
	 */
	@NotNull
	public Preferences getNode() {
		return node;
	}
}
