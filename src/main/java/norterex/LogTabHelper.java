package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the Log window's action registry needs of its pull-request panels: their configuration and the panels.
 */
final class LogTabHelper {
	@NotNull
	private final PanelConfig config;
	@NotNull
	private final ReviewPanels panels;

	LogTabHelper(@NotNull PanelConfig config, @NotNull ReviewPanels panels) {
		this.config = config;
		this.panels = panels;
	}
}
