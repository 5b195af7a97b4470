package norterex;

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

	@Nullable
	protected abstract CompletionResult getCompletions(String prefix);

	protected abstract int getPrefixStart(String content);
}
