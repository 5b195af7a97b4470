package norterex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Changes the ref a repository's log selects, kept in the settings under the repository's key; no ref clears it.
 */
final class RefSelectionUpdate {
	private final String key;
	private final PreferenceStore store;
	@Nullable
	private RefName ref;

	private RefSelectionUpdate(@NotNull String key, @NotNull PreferenceStore store) {
		this.key = key;
		this.store = store;
	}

	@NotNull
	static RefSelectionUpdate create(@NotNull Path repositoryKey, @NotNull PreferenceStore store) {
		return new RefSelectionUpdate("refSelection." + UUID.nameUUIDFromBytes(repositoryKey.toString().getBytes(StandardCharsets.UTF_8)), store);
	}

	void setRef(@Nullable RefName ref) {
		this.ref = ref;
	}

	void apply() {
		store.setString(key, ref != null ? ref.getFullName() : null);
	}
}
