package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public final class IntCompare {
	private IntCompare() {
	}

	/**
	 * Negative, zero or positive as a is less than, equal to or greater than b.
	 */
	public static int compare(int a, int b) {
		return Integer.compare(a, b);
	}

	/**
	 * Compares the texts, a null text before all others.
	 */
	public static int compare(String a, String b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		return a.compareTo(b);
	}

	/**
	 * Compares the values in the given order, a null value before all others.
	 */
	public static <T> int compare(T a, T b, @NotNull Comparator<? super T> order) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		return order.compare(a, b);
	}

	/**
	 * Compares the values in their natural order, a null value before all others.
	 */
	public static <T extends Comparable<? super T>> int compare(T a, T b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		return a.compareTo(b);
	}

	/**
	 * Compares the texts with each run of digits taken as a number, so that "release-9" comes before "release-10";
	 * with reverseNumbers, larger numbers come first.
	 */
	public static int compareNatural(@NotNull String a, @NotNull String b, boolean reverseNumbers) {
		return NameComparator.compareNames(a, b, reverseNumbers);
	}

	/**
	 * The result of an ascending comparison, reversed for a descending order.
	 */
	public static int withDirection(int result, boolean ascending) {
		return applyOrder(result, !ascending);
	}

	/**
	 * The result of a forward comparison, reversed when not forward.
	 */
	public static int directed(int result, boolean forward) {
		return withDirection(result, forward);
	}

	/**
	 * The result of an ascending comparison, reversed for a descending order.
	 */
	public static int applyOrder(int result, boolean descending) {
		return descending ? -result : result;
	}

	public static int order(int result, boolean descending) {
		return applyOrder(result, descending);
	}

	public static final Comparator<Object> INSTANCE = (a, b) -> compare(a != null ? a.toString() : null, b != null ? b.toString() : null);
}
