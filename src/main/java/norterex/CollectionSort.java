package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollectionSort {
	private CollectionSort() {
	}

	/**
	 * The items of all the collections, each once.
	 */
	@SafeVarargs
	@NotNull
	public static <T> Set<T> union(@NotNull Collection<? extends T>... collections) {
		final Set<T> union = new LinkedHashSet<>();
		for (Collection<? extends T> collection : collections) {
			union.addAll(collection);
		}
		return union;
	}

	/**
	 * A new list of the items in the comparator's order; equal items keep their order.
	 */
	@NotNull
	public static <T> List<T> sorted(@NotNull Collection<T> items, @NotNull Comparator<? super T> comparator) {
		List<T> list = new ArrayList<>(items);
		list.sort(comparator);
		return list;
	}

	/**
	 * Inserts the item into the list sorted by the comparator: before the items equal to it with
	 * beforeEqual, after them otherwise.
	 */
	public static <T> void insertSorted(@NotNull List<T> list, T item, @NotNull Comparator<? super T> comparator, boolean beforeEqual) {
		int index = 0;
		while (index < list.size()) {
			final int order = comparator.compare(list.get(index), item);
			if (order > 0 || (beforeEqual && order == 0)) {
				break;
			}
			index++;
		}
		list.add(index, item);
	}

	/**
	 * The only item, null where there are none or several.
	 */
	@Nullable
	public static <T> T getSingle(@NotNull Collection<T> items) {
		return items.size() == 1 ? items.iterator().next() : null;
	}

	/**
	 * The index of the first element that is the item itself, -1 if there is none.
	 */
	public static <T> int indexOf(@NotNull T[] array, T item) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == item) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first {@code recent} items in their order, then the others sorted.
	 */
	@NotNull
	public static <T> List<T> sortRecent(@NotNull List<T> items, int recent, @NotNull Comparator<? super T> comparator) {
		final int split = Math.max(0, Math.min(recent, items.size()));
		final List<T> list = new ArrayList<>(items.subList(0, split));
		list.addAll(sorted(items.subList(split, items.size()), comparator));
		return list;
	}

	/**
	 * A new list of the items in the given order.
	 */
	@SafeVarargs
	@NotNull
	public static <T> List<T> listOf(T... items) {
		List<T> list = new ArrayList<>(items.length);
		for (T item : items) {
			list.add(item);
		}
		return list;
	}
}
