package norterex;

public final class MathUtil {
	private MathUtil() {
	}

	/**
	 * The value, raised to min or lowered to max where it lies outside of them.
	 */
	/**
	 * Whether the value lies between min and max, both included.
	 */
	public static boolean isBetween(int min, int value, int max) {
		return min <= value && value <= max;
	}

	public static int clamp(int min, int value, int max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Whether min &lt;= value &lt;= max.
	 */
	public static boolean inRange(long min, long value, long max) {
		return min <= value && value <= max;
	}
}
