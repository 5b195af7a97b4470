package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The line under the project window's panels telling which settings the window keeps and where.
 */
final class ProjectSettingsBar {
	private ProjectSettingsBar() {
	}

	@NotNull
	static Control create(@NotNull ProjectSettings settings, @NotNull ProjectStorage storage, @NotNull Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText("Settings: " + settings.getName() + " in " + storage.getLocation());
		return label;
	}
}
