package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Sorting {
	private Sorting() {
	}

	@NotNull
	/**
	 * The index of the first item the predicate matches with the given one, or -1.
	 */
	public static <T> int indexOf(@NotNull List<? extends T> items, T item, @NotNull BiPredicate<? super T, ? super T> same) {
		for (int i = 0; i < items.size(); i++) {
			if (same.test(items.get(i), item)) {
				return i;
			}
		}
		return -1;
	}

	public static List sorted(@NotNull Collection items) {
		final List copy = new ArrayList(items);
		copy.sort(null);
		return copy;
	}

	@NotNull
	public static <T> List<T> sorted(@NotNull Collection<? extends T> items, @NotNull Comparator<? super T> comparator) {
		final List<T> copy = new ArrayList<>(items);
		copy.sort(comparator);
		return copy;
	}

	/**
	 * The items of all lists, one list after the other.
	 */
	@NotNull
	public static List concat(@NotNull List[] lists) {
		final List result = new ArrayList();
		for (List list : lists) {
			result.addAll(list);
		}
		return result;
	}

	@NotNull
	public static <T> List<T> sort(@NotNull Collection<? extends T> items, @NotNull Comparator<? super T> comparator) {
		return sorted(items, comparator);
	}

	@NotNull
	public static List sortedCopy(@NotNull Collection items, @NotNull Comparator comparator) {
		return sorted(items, comparator);
	}

	@NotNull
	public static List sortedBy(@NotNull Collection items, @NotNull Comparator comparator) {
		return sorted(items, comparator);
	}

	/**
	 * A copy of the list in reverse order.
	 */
	@NotNull
	public static List reversed(@NotNull List items) {
		final List copy = new ArrayList(items);
		Collections.reverse(copy);
		return copy;
	}

	/**
	 * A copy of the map ordered by its keys.
	 */
	@NotNull
	public static SortedMap sorted(@NotNull Map map) {
		return new TreeMap(map);
	}

	@Nullable
	public static Object first(@NotNull Iterable items) {
		final java.util.Iterator iterator = items.iterator();
		return iterator.hasNext() ? iterator.next() : null;
	}

	/**
	 * The set of the given enum constants.
	 */
	@NotNull
	public static <E extends Enum<E>> Set<E> of(@NotNull E first, @NotNull E[] rest) {
		return EnumSet.of(first, rest);
	}

	@NotNull
	public static Set of(@NotNull Object[] items) {
		return new HashSet(Arrays.asList(items));
	}

	/**
	 * The items of all the collections in one set.
	 */
	@NotNull
	public static Set union(@NotNull Collection[] collections) {
		final Set result = new HashSet();
		for (Collection collection : collections) {
			result.addAll(collection);
		}
		return result;
	}

	/**
	 * A copy of the set with the item added.
	 */
	@NotNull
	public static Set plus(@NotNull Set items, @NotNull Object item) {
		final Set copy = new HashSet(items);
		copy.add(item);
		return copy;
	}
}
