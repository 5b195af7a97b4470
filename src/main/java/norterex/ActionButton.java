package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A choice of how to go on; its status message, if it has one, is shown as the choice's tool tip.
 */
public class ActionButton extends RadioOption implements Editor {
	public ActionButton(@NotNull String label, @NotNull ButtonGroup group, @NotNull Composite parent) {
		super(label, group, parent);
	}

	public ActionButton(@NotNull String label, @NotNull ButtonGroup group, @NotNull Status status, @NotNull Composite parent) {
		this(label, group, parent);
		getControl().setToolTipText(status.getMessage());
		status.addListener(message -> {
			if (!getControl().isDisposed()) {
				getControl().setToolTipText(message);
			}
		});
	}

	public void addListener(@NotNull EditorListener listener) {
		addListener(() -> listener.editorChanged(this));
	}
}
