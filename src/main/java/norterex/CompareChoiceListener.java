/*
 * Acts on the button chosen in a dialog: index 0 compares the two entries with each other, and
 * index 1 compares every entry of the list on its own. Both calls pass the handler's tracker, and
 * any other index does nothing.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares two selected file changes with each other (first choice) or each with its previous state (second choice).
 */
final class CompareChoiceListener implements DialogResultListener {
	@NotNull
	private final ShowChangesHandler handler;
	@NotNull
	private final Repository3 repository;
	@NotNull
	private final DiffEntry first;
	@NotNull
	private final DiffEntry second;
	/**
	 * The whole list handed to compareAll for the second choice; first and second are used only
	 * for the first choice.
	 */
	@NotNull
	private final List entries;

	CompareChoiceListener(@NotNull ShowChangesHandler handler, @NotNull Repository3 repository, @NotNull DiffEntry first, @NotNull DiffEntry second,
	                      @NotNull List entries) {
		this.handler = handler;
		this.repository = repository;
		this.first = first;
		this.second = second;
		this.entries = entries;
	}

	@Override
	public void onResult(int index) {
		if (index == 0) {
			handler.comparePair(first, second, repository, handler.tracker);
		}
		else if (index == 1) {
			handler.compareAll(entries, repository, handler.tracker);
		}
	}
}
