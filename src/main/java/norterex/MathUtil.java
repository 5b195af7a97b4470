package norterex;

public final class MathUtil {
	private MathUtil() {
	}

	/**
	 * The value, raised to min or lowered to max where it lies outside of them.
	 */
	public static int clamp(int min, int value, int max) {
		return Math.max(min, Math.min(value, max));
	}
}
