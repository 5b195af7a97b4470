/*
 * Walks both names in step: where both sides hold a digit, whole digit runs are compared by value
 * and only that result is reversed; other characters compare case-insensitively. For example, "v2"
 * against "v10" matches the v, then compares the runs 2 and 10, giving v2 first, or v10 first when
 * reversed.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders Branches view entries by name, numbers by their value ("v2" before "v10"); with numbers
 * reversed, higher numbers first ("v10" before "v2").
 */
public final class NameComparator implements Comparator<EntryNode> {
	private final boolean numbersReversed;

	public NameComparator(boolean numbersReversed) {
		this.numbersReversed = numbersReversed;
	}

	@Override
	public int compare(EntryNode left, EntryNode right) {
		return compareNames(left.getSortName(), right.getSortName(), numbersReversed);
	}

	/**
	 * Compares the names, numbers by their value; with numbersReversed, higher numbers first.
	 */
	static int compareNames(String a, String b, boolean numbersReversed) {
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			final char ca = a.charAt(i);
			final char cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				final int endA = digitsEnd(a, i);
				final int endB = digitsEnd(b, j);
				final int result = compareNumbers(a.substring(i, endA), b.substring(j, endB));
				if (result != 0) {
					return numbersReversed ? -result : result;
				}
				i = endA;
				j = endB;
				continue;
			}
			final int result = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
			if (result != 0) {
				return result;
			}
			i++;
			j++;
		}
		// With equal prefixes, the name with fewer characters left comes first, so "abc" sorts
		// before "abcd".
		final int result = Integer.compare(a.length() - i, b.length() - j);
		// Names equal so far fall back to case-sensitive order, so "v01" comes before "v1" and "A"
		// before "a", keeping distinct names from comparing as 0.
		return result != 0 ? result : a.compareTo(b);
	}

	private static int digitsEnd(String text, int start) {
		int end = start;
		while (end < text.length() && Character.isDigit(text.charAt(end))) {
			end++;
		}
		return end;
	}

	private static int compareNumbers(String a, String b) {
		// Strips leading zeros but keeps at least one character, so "000" becomes "0"; comparing
		// lengths first then text never parses the run, so long runs cannot overflow.
		final String trimmedA = a.replaceFirst("^0+(?=.)", "");
		final String trimmedB = b.replaceFirst("^0+(?=.)", "");
		final int result = Integer.compare(trimmedA.length(), trimmedB.length());
		return result != 0 ? result : trimmedA.compareTo(trimmedB);
	}
}
