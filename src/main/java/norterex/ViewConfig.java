package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The display choices of one Log graph view, stored in its settings under its own prefix: whether
 * signed commits are denoted, the order the commits are listed in, and the graph's sort order.
 */
public final class ViewConfig implements EventBus {
	@NotNull
	private final PreferenceStore settings;
	@NotNull
	private final String prefix;
	@NotNull
	private final SortOrder sortOrder;

	public ViewConfig(@NotNull PreferenceStore settings, @NotNull String prefix, @NotNull SortOrder sortOrder) {
		this.settings = settings;
		this.prefix = prefix;
		this.sortOrder = sortOrder;
	}

	public boolean isDenoteSignedCommits() {
		return settings.getBoolean(prefix + ".denoteSignedCommits", false);
	}

	public void setDenoteSignedCommits(boolean denote) {
		settings.setBoolean(prefix + ".denoteSignedCommits", denote);
	}

	/**
	 * The stored display mode, the default one where none or an unknown one is stored.
	 */
	@NotNull
	public LogSortMode getDefaultDisplayMode() {
		final String name = settings.getString(prefix + ".displayMode", null);
		for (LogSortMode mode : LogSortMode.values()) {
			if (mode.name().equals(name)) {
				return mode;
			}
		}
		return LogSettings.defaultSortMode;
	}

	@NotNull
	@Override
	public LogSortMode getLogConfig() {
		return getDefaultDisplayMode();
	}

	public void setDisplayMode(@NotNull LogSortMode mode) {
		settings.setString(prefix + ".displayMode", mode.name());
	}

	@NotNull
	public SortOrder getSortOrder() {
		return sortOrder;
	}
}
