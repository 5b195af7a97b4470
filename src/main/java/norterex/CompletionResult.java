/*
 * Holds the completions offered for a word and the preselected one, if any.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompletionResult {
	private final List items;
	@Nullable
	private final FileCompletionItem selectedItem;

	public CompletionResult(@NotNull List items, @Nullable FileCompletionItem selectedItem) {
		this.items = items;
		this.selectedItem = selectedItem;
	}

	@NotNull
	public List getItems() {
		// This is a read-only view that still reflects later changes to the list given to the
		// constructor, which is kept without a copy.
		return Collections.unmodifiableList(items);
	}

	@Nullable
	public FileCompletionItem getSelectedItem() {
		return selectedItem;
	}
}
