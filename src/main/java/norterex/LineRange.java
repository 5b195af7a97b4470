package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A changed block of a diff: the left lines leftFrom..leftTo against the right lines
 * rightFrom..rightTo, ends included. The getNew* members name the left lines, the getOld* members
 * the right lines.
 */
public final class LineRange {
	@Nullable
	private final String kind;
	private final int leftFrom;
	private final int leftTo;
	private final int rightFrom;
	private final int rightTo;

	public LineRange(int leftFrom, int leftTo, int rightFrom, int rightTo) {
		this(null, leftFrom, leftTo, rightFrom, rightTo);
	}

	/**
	 * A block of the given kind, such as "inserted", "deleted" or "different".
	 */
	public LineRange(@Nullable String kind, int leftFrom, int leftTo, int rightFrom, int rightTo) {
		this.kind = kind;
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

	public int getNewFrom() {
		return leftFrom;
	}

	public int getNewTo() {
		return leftTo;
	}

	public int getOldFrom() {
		return rightFrom;
	}

	public int getOldTo() {
		return rightTo;
	}

	public int getNewCount() {
		return leftTo - leftFrom + 1;
	}

	public int getOldCount() {
		return rightTo - rightFrom + 1;
	}

	@Override
	public String toString() {
		return (kind != null ? kind + " " : "") + leftFrom + ".." + leftTo + " / " + rightFrom + ".." + rightTo;
	}
}
