/*
 * Shows a message with one radio button per choice. The index in selected starts at the given
 * value and follows each radio click. When the dialog closes, open(listener) reports that index,
 * or -1 if open() returned false. The two-option constructor can remove the way out without
 * choosing.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A message with options to pick one of; tells the listener the chosen index, or -1 if cancelled.
 */
public final class ChoiceDialog extends DialogBase {
	private final List<String> choices;
	private final List<Button> buttons = new ArrayList<>();
	/**
	 * Initially the preselected index; a click on a radio button overwrites it, and it is read
	 * after the dialog closes.
	 */
	private int selected;

	ChoiceDialog(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull List<String> choices, int selected, @NotNull ProgressMonitor monitor) {
		super(SWT.DIALOG_TRIM, id, heading, message, monitor);
		setLabel(title);
		this.choices = choices;
		this.selected = selected;
	}

	/**
	 * Offers two options; unless 'cancelable', the dialog is left only by picking one of them.
	 */
	ChoiceDialog(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull String first, @NotNull String second,
	             boolean firstSelected, boolean cancelable, @NotNull ProgressMonitor monitor) {
		this(id, title, heading, message, List.of(first, second), firstSelected ? 0 : 1, monitor);
		if (!cancelable) {
			// Removing the cancel button and vetoing the shell's Close event leaves picking an
			// option as the only way out.
			getCancelButton().dispose();
			getShell().addListener(SWT.Close, e -> e.doit = false);
		}
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(1, false));
		for (int i = 0; i < choices.size(); i++) {
			final Button button = new Button(panel, SWT.RADIO);
			button.setText(choices.get(i));
			// For example, with firstSelected false, selected is 1, so the second radio button
			// starts checked.
			button.setSelection(i == selected);
			final int index = i;
			button.addListener(SWT.Selection, e -> selected = index);
			buttons.add(button);
		}
		return panel;
	}

	public void open(@NotNull DialogResultListener listener) {
		// If the user picks the second option and confirms, the listener gets 1; any other close
		// gives -1.
		listener.onResult(open() ? selected : -1);
	}

	public void show(@NotNull DialogResultListener listener) {
		open(listener);
	}
}
