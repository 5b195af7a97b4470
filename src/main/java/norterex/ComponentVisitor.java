package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Goes over the widgets of a panel in display order.
 */
public class ComponentVisitor {
	private final Consumer<Control> action;

	public ComponentVisitor(@NotNull Consumer<Control> action) {
		this.action = action;
	}

	public void visit(@NotNull Control control) {
		action.accept(control);
	}
}
