package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The panels of a Log window side by side in a sash, each created as it is added.
 */
final class PanelContainer extends PanelPerspectives {
	@NotNull
	private final SashForm sash;
	@NotNull
	private final WindowSettings windowSettings;
	@NotNull
	private final SettingsStore settingsStore;
	@Nullable
	private Runner runner;
	@Nullable
	private ProgressMonitor monitor;

	PanelContainer(boolean vertical, @NotNull Composite parent, @NotNull WindowSettings windowSettings, @NotNull SettingsStore settingsStore) {
		this.sash = new SashForm(parent, vertical ? SWT.VERTICAL : SWT.HORIZONTAL);
		this.windowSettings = windowSettings;
		this.settingsStore = settingsStore;
	}

	void init(@NotNull Runner runner, @NotNull ProgressMonitor monitor) {
		this.runner = runner;
		this.monitor = monitor;
	}

	void add(@NotNull PanelDescriptor panel) {
		addPanel(panel.getId(), panel.createControl(this.sash));
	}

	void open() {
		this.sash.layout(true, true);
	}

	/**
	 * Lays the panels out again once their owners cleared what they show.
	 */
	void clearPanels() {
		if (!this.sash.isDisposed()) {
			this.sash.layout(true, true);
		}
	}

	@NotNull
	Control getControl() {
		return this.sash;
	}
}
