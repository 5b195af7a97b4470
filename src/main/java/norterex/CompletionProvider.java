package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes the word before the caret of a text field.
 */
public abstract class CompletionProvider {
	/**
	 * The completions of the word that ends 'content' (the text before the caret), or null if there are none.
	 */
	@Nullable
	public CompletionResult complete(@NotNull String content) {
		return getCompletions(content.substring(getPrefixStart(content)));
	}

	/**
	 * Completes the word before the caret of the text field when the user presses Ctrl+Space: with the
	 * preselected completion, else with what all completions start with.
	 */
	public void install(@NotNull Text text) {
		text.addListener(SWT.KeyDown, event -> {
			if (event.character != ' ' || (event.stateMask & SWT.MOD1) == 0) {
				return;
			}
			event.doit = false;
			final String content = text.getText();
			final int caret = text.getCaretPosition();
			final String before = content.substring(0, caret);
			final CompletionResult result = complete(before);
			if (result == null) {
				return;
			}
			final String completion = result.getSelectedItem() != null ? result.getSelectedItem().getPath() : commonPrefix(result.getItems());
			final int start = getPrefixStart(before);
			text.setText(content.substring(0, start) + completion + content.substring(caret));
			text.setSelection(start + completion.length());
		});
	}

	@NotNull
	private static String commonPrefix(@NotNull List items) {
		String prefix = ((FileCompletionItem) items.get(0)).getPath();
		for (Object item : items) {
			final String path = ((FileCompletionItem) item).getPath();
			int i = 0;
			while (i < prefix.length() && i < path.length() && prefix.charAt(i) == path.charAt(i)) {
				i++;
			}
			prefix = prefix.substring(0, i);
		}
		return prefix;
	}

	@Nullable
	protected abstract CompletionResult getCompletions(String prefix);

	protected abstract int getPrefixStart(String content);
}
