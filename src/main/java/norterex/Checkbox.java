package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * One choice of a {@link ButtonGroup}, shown as a radio button.
 */
public final class Checkbox extends CheckBox {
	private final ButtonGroup group;

	public Checkbox(@NotNull String text, @NotNull ButtonGroup group, @NotNull Composite parent) {
		super(text, SWT.RADIO, parent);
		this.group = group;
		group.add(this);
	}

	public void select() {
		group.select(this);
	}

	public void setListener(@NotNull Runnable listener) {
		addChangeListener(listener);
	}
}
