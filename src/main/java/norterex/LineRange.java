package norterex;

/**
 * A changed block of a diff: the left lines leftFrom..leftTo against the right lines
 * rightFrom..rightTo, ends included.
 */
public final class LineRange {
	private final int leftFrom;
	private final int leftTo;
	private final int rightFrom;
	private final int rightTo;

	public LineRange(int leftFrom, int leftTo, int rightFrom, int rightTo) {
		this.leftFrom = leftFrom;
		this.leftTo = leftTo;
		this.rightFrom = rightFrom;
		this.rightTo = rightTo;
	}

	public int getLeftFrom() {
		return leftFrom;
	}

	public int getLeftTo() {
		return leftTo;
	}

	public int getRightFrom() {
		return rightFrom;
	}

	public int getRightTo() {
		return rightTo;
	}

	public int getLeftStart() {
		return leftFrom;
	}

	public int getLeftEnd() {
		return leftTo;
	}

	public int getRightStart() {
		return rightFrom;
	}

	public int getRightEnd() {
		return rightTo;
	}

	public int getStart(boolean left) {
		return left ? leftFrom : rightFrom;
	}

	public int getEnd(boolean left) {
		return left ? leftTo : rightTo;
	}
}
