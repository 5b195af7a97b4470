/*
 * Comparison helpers for sorting.
 */
package norterex;

public final class ObjectUtil {
	private ObjectUtil() {
	}

	/**
	 * Orders true before false.
	 */
	public static int compare(boolean a, boolean b) {
		// The arguments are swapped, so compare(true, false) is negative and true sorts first.
		return Boolean.compare(b, a);
	}

	public static int compare(int a, int b) {
		return IntCompare.compare(a, b);
	}

	public static int compare(String a, String b) {
		return IntCompare.compare(a, b);
	}
}
