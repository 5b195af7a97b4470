package norterex;

/**
 * How many commits one side has that the other lacks.
 */
public final class Divergence {
	private final int ahead;
	private final int behind;

	Divergence(int ahead, int behind) {
		this.ahead = ahead;
		this.behind = behind;
	}

	/**
	 * With ahead, the commits of HEAD the other commit lacks; else the other commit's commits HEAD lacks.
	 */
	public int getCount(boolean ahead) {
		return ahead ? this.ahead : behind;
	}
}
