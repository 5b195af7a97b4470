package norterex;

import java.util.Arrays;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The panels of a Log window in sashes, each created as it is added: the branches and repositories in a column at the
 * left; at the right the graph over the details, comments, files and changes side by side, the output and debug log below.
 */
final class PanelContainer extends PanelPerspectives {
	@NotNull
	private final SashForm sash;
	@NotNull
	private final SashForm left;
	@NotNull
	private final SashForm right;
	@NotNull
	private final SashForm bottom;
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
		this.left = new SashForm(this.sash, SWT.VERTICAL);
		this.right = new SashForm(this.sash, SWT.VERTICAL);
		this.bottom = new SashForm(this.right, SWT.HORIZONTAL);
		this.windowSettings = windowSettings;
		this.settingsStore = settingsStore;
	}

	void init(@NotNull Runner runner, @NotNull ProgressMonitor monitor) {
		this.runner = runner;
		this.monitor = monitor;
	}

	void add(@NotNull PanelDescriptor panel) {
		final String id = panel.getId();
		final Control control = panel.createControl(id.equals("branches") || id.equals("repositories") ? this.left
			: id.equals("graph") || id.equals("output") || id.equals("debug-log") ? this.right : this.bottom);
		if (id.equals("graph")) {
			control.moveAbove(null);
		}
		else if (id.equals("comments")) {
			control.moveBelow(getPanel("details"));
		}
		addPanel(id, control);
	}

	void open() {
		layoutPanels(true);
	}

	@Override
	@NotNull
	Set<String> defaultHidden(@NotNull String perspective) {
		return perspective.equals("review") ? Set.of("output", "debug-log") : Set.of("output", "comments", "debug-log");
	}

	@Override
	void layoutPanels(boolean reset) {
		if (reset) {
			this.sash.setWeights(1, 4);
			this.left.setWeights(3, 1);
			this.right.setWeights(4, 2, 1, 1);
			this.bottom.setWeights(2, 2, 2, 3);
		}
		for (SashForm form : new SashForm[] {this.left, this.bottom}) {
			form.setVisible(Arrays.stream(form.getChildren()).anyMatch(child -> !(child instanceof Sash) && child.getVisible()));
		}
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
