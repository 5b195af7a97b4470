package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Enables or disables a group of widgets together. The widgets are enabled only while both the
 * requested state and the state computed by the subclass allow it.
 */
public abstract class EnabledState {
	private final List<Control> controls = new ArrayList<>();
	private boolean enabled = true;

	public void addControl(@NotNull Control control) {
		controls.add(control);
		update();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		update();
	}

	protected abstract boolean computeEnabled();

	private void update() {
		boolean state = enabled && computeEnabled();
		for (Control control : controls) {
			setEnabled(control, state);
		}
	}

	private static void setEnabled(@NotNull Control control, boolean enabled) {
		if (control.isDisposed()) {
			return;
		}
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setEnabled(child, enabled);
			}
		}
	}
}
