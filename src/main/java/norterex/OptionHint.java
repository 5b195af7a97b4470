package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A note on an option, such as why it is not available; it is shown as the tool tip of the
 * option's widgets.
 */
public class OptionHint {
	private final List<Control> controls = new ArrayList<>();
	@Nullable
	private String message;

	public void attach(@NotNull Control control) {
		controls.add(control);
		control.setToolTipText(message);
	}

	public void setMessage(@Nullable String message) {
		this.message = message;
		for (Control control : controls) {
			if (!control.isDisposed()) {
				control.setToolTipText(message);
			}
		}
	}
}
