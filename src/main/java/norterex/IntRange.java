/*
 * Immutable pair of line numbers with value equality, so equal ranges work as map keys and set
 * members.
 */
package norterex;

/**
 * The lines from start to end (both included).
 */
public final class IntRange {
	final int start;
	final int end;

	public IntRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IntRange && ((IntRange) obj).start == start && ((IntRange) obj).end == end;
	}

	@Override
	public int hashCode() {
		// Combines both ends in order, so [1,2] hashes to 33 and [2,1] to 63.
		return start * 31 + end;
	}

	@Override
	public String toString() {
		return "[" + start + "," + end + "]";
	}
}
