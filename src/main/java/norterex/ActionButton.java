/*
 * A radio option that also serves as an Editor. Its text is the control's label, and its change
 * and OK listeners hang on the option and the control's selection. With a Status, the status
 * message is shown as the tool tip and follows later updates.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
		// The status may report after the control is disposed, which is why the check comes first.
		status.addListener(message -> {
			if (!getControl().isDisposed()) {
				getControl().setToolTipText(message);
			}
		});
	}

	public void addListener(@NotNull EditorListener listener) {
		addListener(() -> listener.editorChanged(this));
	}

	@NotNull
	@Override
	public String getText() {
		return getControl().getText();
	}

	@Override
	public void setText(@Nullable String text) {
		// A null text becomes the empty label.
		getControl().setText(text != null ? text : "");
	}

	@Override
	public void setOkAction(@NotNull Runnable okAction) {
		// Each call adds another listener, so every action given runs on each selection.
		getControl().addListener(SWT.Selection, event -> okAction.run());
	}
}
