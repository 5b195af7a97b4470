package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The state the panels of the Log window share.
 */
final class SharedState extends SectionContainer implements LogFileName {
	private final PanelSelection panelSelection = new PanelSelection();

	/**
	 * Which of the window's panels was focused last.
	 */
	@NotNull
	PanelSelection getPanelSelection() {
		return this.panelSelection;
	}
}
