package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings a Log panel's view up to date when the commits its graph shows change.
 */
public final class PanelListener implements ContentChangeListener {
	@NotNull
	private final AbstractLogPanel panel;

	public PanelListener(@NotNull AbstractLogPanel panel) {
		this.panel = panel;
	}

	@Override
	public void contentChanged() {
		panel.updateView();
	}
}
