/*
 * Wraps a list's iterator so iteration ends early once the client flags report cancellation, even
 * with items left; next() rechecks that, so a cancel between hasNext() and next() gives
 * NoSuchElementException.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates a list until the end or until the task is cancelled.
 */
public final class ProgressIterator<T> implements Iterator<T> {
	private final Iterator<T> items;
	private final ClientFlags clientFlags;

	public ProgressIterator(@NotNull List<T> items, @NotNull ClientFlags clientFlags) {
		this.items = items.iterator();
		this.clientFlags = clientFlags;
	}

	@Override
	public boolean hasNext() {
		// Cancellation is tested first, so a cancelled task stops before touching the list.
		return !clientFlags.isCancelled() && items.hasNext();
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return items.next();
	}
}
