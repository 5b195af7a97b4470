package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * An input widget with its label that a dialog checks; listeners hear each change of its value.
 */
public abstract class ValidatedEditor {
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	/**
	 * The widget that takes the input.
	 */
	@NotNull
	public abstract Control getControl();

	/**
	 * The widgets of this editor in display order, the label first.
	 */
	@NotNull
	protected abstract Control[] getControls();

	public void setEnabled(boolean enabled) {
		for (Control control : getControls()) {
			control.setEnabled(enabled);
		}
	}

	public void setVisible(boolean visible) {
		for (Control control : getControls()) {
			control.setVisible(visible);
		}
	}

	/**
	 * Whether the editor itself is shown, whatever its parents are.
	 */
	public boolean isVisible() {
		return getControl().getVisible();
	}

	public boolean isEnabled() {
		return getControl().isEnabled();
	}

	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	public void accept(@NotNull ComponentVisitor visitor) {
		for (Control control : getControls()) {
			visitor.visit(control);
		}
	}

	protected final void fireChanged() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}
}
