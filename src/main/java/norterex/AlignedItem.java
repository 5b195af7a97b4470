package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A changed piece of a line inside a changed block of a diff: its line, counted from the block's first line,
 * and its columns (end excluded). The piece belongs to a {@link Range} of pieces that faces the range of the
 * other side.
 */
public final class AlignedItem
{
	private final int line;
	private final int startColumn;
	private final int endColumn;
	private final Range range;

	public AlignedItem(int line, int startColumn, int endColumn, @NotNull Range range)
	{
		this.line = line;
		this.startColumn = startColumn;
		this.endColumn = endColumn;
		this.range = range;
	}

	public int getLine()
	{
		return line;
	}

	public int getStartColumn()
	{
		return startColumn;
	}

	public int getEndColumn()
	{
		return endColumn;
	}

	@NotNull
	public Range getRange()
	{
		return range;
	}

	@NotNull
	public Range getTarget()
	{
		return range.getOpposite();
	}

	/**
	 * The changed text of one side from its first to its last piece, paired with the changed text of the other side.
	 */
	public static final class Range
	{
		private AlignedItem start;
		private AlignedItem end;
		private Range opposite;
		private boolean valid = true;

		/**
		 * Two facing ranges, from the first to the last piece on each side.
		 */
		@NotNull
		public static Range[] pair(int line1, int startColumn1, int endLine1, int endColumn1,
		                           int line2, int startColumn2, int endLine2, int endColumn2)
		{
			final Range first = new Range();
			final Range second = new Range();
			first.start = new AlignedItem(line1, startColumn1, line1 == endLine1 ? endColumn1 : Integer.MAX_VALUE, first);
			first.end = line1 == endLine1 ? first.start : new AlignedItem(endLine1, 0, endColumn1, first);
			second.start = new AlignedItem(line2, startColumn2, line2 == endLine2 ? endColumn2 : Integer.MAX_VALUE, second);
			second.end = line2 == endLine2 ? second.start : new AlignedItem(endLine2, 0, endColumn2, second);
			first.opposite = second;
			second.opposite = first;
			return new Range[] {first, second};
		}

		@NotNull
		public AlignedItem getStart()
		{
			return start;
		}

		@NotNull
		public AlignedItem getEnd()
		{
			return end;
		}

		@NotNull
		public Range getOpposite()
		{
			return opposite;
		}

		/**
		 * Marks the pieces as no longer facing the other side's, as after the text of their lines was replaced.
		 */
		public void invalidate()
		{
			valid = false;
		}
	}
}
