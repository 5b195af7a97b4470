package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The panels of a Log window side by side in a sash; the panels' controls are created when the window opens.
 */
final class PanelContainer extends PanelPerspectives {
	@NotNull
	private final SashForm sash;
	@NotNull
	private final WindowSettings windowSettings;
	@NotNull
	private final SettingsStore settingsStore;
	private final List<PanelDescriptor> panels = new ArrayList<>();
	private final List<Control> controls = new ArrayList<>();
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
		this.panels.add(panel);
	}

	void open() {
		for (PanelDescriptor panel : this.panels) {
			final Control control = panel.createControl(this.sash);
			this.controls.add(control);
			addPanel(panel.getId(), control);
		}
		this.sash.layout(true, true);
	}

	/**
	 * Disposes the panels' controls; they are created again on the next open.
	 */
	void clearPanels() {
		for (Control control : this.controls) {
			if (!control.isDisposed()) {
				control.dispose();
			}
		}
		this.controls.clear();
		forgetPanels();
	}

	@NotNull
	Control getControl() {
		return this.sash;
	}
}
