package norterex;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds the search field's text, or without a field the keys typed in the table, to the query;
 * a changed query selects the first row whose text in the column matches it.
 */
public final class QueryBinding {
	private QueryBinding() {
	}

	public static void bind(@NotNull GraphTable table, int column, @NotNull QueryOptions options, @Nullable Text field) {
		if (field != null) {
			field.addListener(SWT.Modify, e -> options.setText(field.getText()));
		}
		else {
			table.addKeyListener(SWT.KeyDown, e -> {
				final String text = options.getText();
				if (e.character == SWT.ESC) {
					options.setText("");
				}
				else if (e.character == SWT.BS) {
					options.setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
				}
				else if (e.character >= ' ' && e.character != SWT.DEL) {
					options.setText(text + e.character);
				}
			});
		}
		options.addListener(() -> {
			for (GraphNode node : table.getNodes()) {
				if (options.matches(table.getText(node, column))) {
					table.setSelection(true, Collections.singleton(node));
					table.showSelection();
					return;
				}
			}
		});
	}
}
