package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An input whose value a dialog checks before it accepts it.
 */
public interface CheckableEditor {
	@NotNull
	org.eclipse.swt.widgets.Control getControl();

	void addChangeListener(@NotNull Runnable listener);

	void setFocus();
}
