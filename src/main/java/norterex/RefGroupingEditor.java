/*
 * Shows a ref set's patterns in a bordered, scrolling multi-line text field, one pattern per line,
 * and parses the edited text back into a ref set.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Edits the ref grouping patterns, one a line.
 */
public final class RefGroupingEditor {
	private Text text;

	@NotNull
	public Control createControl(@NotNull Composite parent, @NotNull EditorManager editorManager) {
		text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		return text;
	}

	/**
	 * Call createControl first, since the text field is only made there; patterns are joined with
	 * the platform's line separator.
	 */
	public void setRefs(@NotNull RefSet2 refs) {
		text.setText(String.join(System.lineSeparator(), refs.getPatterns()));
	}

	@NotNull
	public RefSet2 getRefs() {
		return RefSet2.parse(text.getText());
	}
}
