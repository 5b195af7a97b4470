package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Switches a Log between showing only the selected branches and tags and showing all refs, and
 * keeps the choice in the settings.
 */
final class ShowOnlySelectedAction implements UiAction {
	@NotNull
	private final PreferenceStore settings;
	@NotNull
	private final String showAllRefsKey;
	@NotNull
	private final RefsVisibility visibility;

	ShowOnlySelectedAction(@NotNull String title, @NotNull PreferenceStore settings, @NotNull String showAllRefsKey, @NotNull RefsVisibility visibility) {
		this.settings = settings;
		this.showAllRefsKey = showAllRefsKey;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		final boolean showAllRefs = !visibility.isShowAllRefs();
		settings.setBoolean(showAllRefsKey, showAllRefs);
		visibility.setShowAllRefs(showAllRefs);
	}
}
