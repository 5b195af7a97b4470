package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The user's choices about committing.
 */
public class CommitSettings {
	private final PreferenceStore store;

	public CommitSettings(@NotNull PreferenceStore store) {
		this.store = store;
	}

	/**
	 * Whether amending a commit that is already pushed asks first.
	 */
	public boolean isConfirmAmendPushed() {
		return store.getBoolean("commit.confirmAmendPushed", true);
	}
}
