package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What closing a window does: whether it asks first, the setting {@code window.confirmClose}.
 */
public final class CloseHandler {
	@NotNull
	private final PreferenceReader settings;

	public CloseHandler(@NotNull PreferenceReader settings) {
		this.settings = settings;
	}

	/**
	 * Whether closing asks first.
	 */
	public boolean getOption() {
		return settings.getBoolean("window.confirmClose", false);
	}
}
