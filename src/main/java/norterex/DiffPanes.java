/*
 * Builds the titled text panes of compare windows and reads their text back with a chosen line
 * separator. A pane is a one-column composite holding a label above a filling StyledText, and
 * lines whose bit is set get a yellow background.
 */
package norterex;

import java.util.BitSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The titled text panes of compare windows; changed lines have a coloured background.
 */
final class DiffPanes {
	private DiffPanes() {
	}

	@NotNull
	static StyledText add(@NotNull Composite parent, @NotNull String title, @NotNull List<String> lines, @NotNull BitSet changed, boolean editable) {
		final Composite pane = new Composite(parent, SWT.NONE);
		pane.setLayout(new GridLayout(1, false));
		final Label label = new Label(pane, SWT.NONE);
		label.setText(title);
		// Read-only is added only when the pane is not editable.
		final StyledText text = new StyledText(pane, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | (editable ? SWT.NONE : SWT.READ_ONLY));
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		text.setText(String.join("\n", lines));
		for (int line = changed.nextSetBit(0); line >= 0 && line < text.getLineCount(); line = changed.nextSetBit(line + 1)) {
			text.setLineBackground(line, 1, text.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		}
		return text;
	}

	/**
	 * The pane's text with the given line separator.
	 */
	@NotNull
	static String getText(@NotNull StyledText text, @NotNull LineUtil separator) {
		// NONE falls back to "\n".
		final String lineSeparator = separator == LineUtil.NONE ? "\n" : separator.getSeparator();
		// Both "\n" and "\r\n" split, and limit -1 keeps trailing empty parts, so a final newline
		// survives: "a\r\nb\n" with "\r\n" becomes "a\r\nb\r\n".
		return String.join(lineSeparator, text.getText().split("\\r?\\n", -1));
	}
}
