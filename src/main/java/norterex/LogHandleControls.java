package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The line under a window's panels telling where its git commands are logged.
 */
final class LogHandleControls {
	private LogHandleControls() {
	}

	@NotNull
	static Control create(@NotNull LogHandle handle, @NotNull Services services, @NotNull Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText("Log: " + services.getLogService().getLogFile());
		return label;
	}
}
