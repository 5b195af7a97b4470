/*
 * Builds SWT push buttons from actions, taking title, tooltip and enabled state from the action. A
 * listener keeps the enabled state in step with the action for as long as the button exists.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class ButtonFactory {
	private ButtonFactory() {
	}

	/**
	 * A push button that shows the action's title and description and triggers the action.
	 */
	@NotNull
	public static Button createButton(@NotNull CheckableAction action, @NotNull Composite parent) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(action.getTitle());
		button.setToolTipText(action.getDescription());
		button.setEnabled(action.isEnabled());
		// Pressing the button calls the action's onToggle.
		button.addListener(SWT.Selection, e -> action.onToggle());
		// The state listener stays registered on the action after the button is gone, so the
		// disposed check keeps it from touching a dead widget.
		action.addStateListener(() -> {
			if (!button.isDisposed()) {
				button.setEnabled(action.isEnabled());
			}
		});
		return button;
	}
}
