package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Listens to the views of the Log window, to switch between its repositories.
 */
final class TabSwitcher implements ViewListener {
	@NotNull
	private final TabHost tab;

	TabSwitcher(@NotNull TabHost tab) {
		this.tab = tab;
	}
}
