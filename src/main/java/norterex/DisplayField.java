/*
 * Pairs a label and a text control created in the same parent. The style passed to the constructor
 * decides whether the text can be edited. setValue shows null as an empty string, so getValue then
 * returns "".
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text; read-only unless a subclass makes it editable.
 */
public class DisplayField {
	private final Label label;
	protected final Text text;

	protected DisplayField(@NotNull String labelText, int style, @NotNull Composite parent) {
		label = new Label(parent, SWT.NONE);
		// The label gets a trailing colon, for example Name becomes Name:.
		label.setText(labelText + ":");
		text = new Text(parent, style);
	}

	@NotNull
	public Label getLabel() {
		return label;
	}

	@NotNull
	public Control getControl() {
		return text;
	}

	@NotNull
	public String getValue() {
		return text.getText();
	}

	public void setValue(@Nullable String value) {
		text.setText(value != null ? value : "");
	}
}
