/*
 * Pairs a combo text editor with a push button in the same parent, and passes value, text, enabled
 * state and focus through to the editor. Clicking the button runs the handler set last; until one
 * is set, a click does nothing. setEnabled switches both controls together, while isEnabled
 * reports only the editor.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A URL field with a button that picks the URL another way, such as from a hosting provider.
 */
public final class UrlChooser {
	private final ComboTextField editor;
	private final Button button;
	@Nullable
	private Runnable buttonHandler;

	public UrlChooser(@NotNull ComboTextField editor, @NotNull String buttonLabel, @NotNull Composite parent) {
		this.editor = editor;
		button = new Button(parent, SWT.PUSH);
		// A label such as "Browse" shows as "Browse...".
		button.setText(buttonLabel + "...");
		// The handler is read when the click happens, so one set after construction still takes
		// effect.
		button.addListener(SWT.Selection, e -> {
			if (buttonHandler != null) {
				buttonHandler.run();
			}
		});
	}

	@NotNull
	public ComboTextField getEditor() {
		return editor;
	}

	@NotNull
	public Button getButton() {
		return button;
	}

	@Nullable
	public String getValue() {
		return editor.getValue();
	}

	@NotNull
	public String getText() {
		return editor.getCombo().getText();
	}

	public void setText(@NotNull String text) {
		editor.getCombo().setText(text);
	}

	public boolean isEnabled() {
		return editor.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		editor.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	@NotNull
	public Control getFocusControl() {
		return editor.getControl();
	}

	public void setButtonHandler(@NotNull Runnable handler) {
		buttonHandler = handler;
	}

	/**
	 * The visitor gets the editor's controls first, then the button.
	 */
	public void accept(@NotNull ComponentVisitor visitor) {
		editor.accept(visitor);
		visitor.visit(button);
	}
}
