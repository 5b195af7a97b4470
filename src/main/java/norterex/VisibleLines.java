/*
 * Tracks which alignment rows are visible, one bit per row, with each side's line numbers mapped
 * to rows through getIndex. create marks the given ranges with context and small gaps, or every
 * row unless the renames flag is set and ranges are given. expand and merge change a clone and
 * return a new instance, and toBitSet projects rows back onto one side's lines. All range marking
 * goes through markRange.
 */
package norterex;

import java.util.BitSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisibleLines
{
	private final BitSet lines;
	private final DiffAlignment source;
	private final int minSize;

	public static VisibleLines create(@NotNull DiffAlignment alignment, @Nullable List ranges, boolean renames, @NotNull CompactOptions options)
	{
		if (alignment == null)
		{
			reportNull(0);
		}
		if (options == null)
		{
			reportNull(1);
		}
		int context = options.getContext();
		int minSize = options.getMinSize();
		BitSet lines = new BitSet(alignment.size());
		if (renames && ranges != null && !ranges.isEmpty())
		{
			for (LineRange range : (List<LineRange>) ranges)
			{
				int leftLineFrom = range.getLeftStart();
				int leftLineTo = range.getLeftEnd();
				int rightLineFrom = range.getRightStart();
				int rightLineTo = range.getRightEnd();
				int fromLeft;
				int toLeft;
				if (leftLineTo < leftLineFrom)
				{
					fromLeft = alignment.getIndex(Math.max(0, leftLineTo), true);
					toLeft = alignment.getIndex(Math.min(alignment.getLineCount(true) - 1, leftLineFrom), true) + 1;
				}
				else
				{
					fromLeft = alignment.getIndex(leftLineFrom, true);
					toLeft = alignment.getIndex(leftLineTo, true) + 1;
				}
				int fromRight;
				int toRight;
				if (rightLineTo < rightLineFrom)
				{
					fromRight = alignment.getIndex(Math.max(0, rightLineTo), false);
					toRight = alignment.getIndex(Math.min(alignment.getLineCount(false) - 1, rightLineFrom), false) + 1;
				}
				else
				{
					fromRight = alignment.getIndex(rightLineFrom, false);
					toRight = alignment.getIndex(rightLineTo, false) + 1;
				}

				markRange(fromLeft, toLeft, alignment.size(), context, minSize, lines);
				markRange(fromRight, toRight, alignment.size(), context, minSize, lines);
			}
			// Rows with annotations on either side are added only when the annotations option is
			// off.
			if (!options.isAnnotations())
			{
				markChanged(alignment, context, minSize, lines, true);
				markChanged(alignment, context, minSize, lines, false);
			}
		}
		else
		{
			lines.set(0, alignment.size(), true);
		}
		return new VisibleLines(lines, alignment, minSize);
	}

	private VisibleLines(BitSet lines, DiffAlignment alignment, int minSize)
	{
		this.lines = lines;
		this.source = alignment;
		this.minSize = minSize;
	}

	public boolean isVisible(int index)
	{
		return this.lines.get(index);
	}

	public BitSet toBitSet(boolean left)
	{
		int count = left ? this.source.getLineCount(true) : this.source.getLineCount(false);
		BitSet intermediates = new BitSet(count);
		for (int i = 0; i < count; ++i)
		{
			// Bit i is the visibility of the row that line i of the side maps to.
			intermediates.set(i, this.lines.get(left ? this.source.getIndex(i, true) : this.source.getIndex(i, false)));
		}
		return intermediates;
	}

	public VisibleLines expand(int startLine, int endLine, DiffSide2 side)
	{
		int total;
		if (side == DiffSide2.left)
		{
			total = this.source.getLineCount(true);
		}
		else if (side == DiffSide2.right)
		{
			total = this.source.getLineCount(false);
		}
		else
		{
			Check.assertTrue(side == DiffSide2.unified);
			total = this.source.size();
		}

		// endLine is exclusive and capped at the total; side lines become rows, while unified
		// positions are rows already. Context 0 marks exactly from to to, though an empty range
		// still widens by one row each way and the minSize gap rule still applies.
		int min = Math.min(endLine, total);
		BitSet intermediates = (BitSet) this.lines.clone();
		int from;
		int to;
		if (side == DiffSide2.left)
		{
			from = this.source.getIndex(startLine, true);
			to = this.source.getIndex(min - 1, true) + 1;
		}
		else if (side == DiffSide2.right)
		{
			from = this.source.getIndex(startLine, false);
			to = this.source.getIndex(min - 1, false) + 1;
		}
		else
		{
			Check.assertTrue(side == DiffSide2.unified);
			from = startLine;
			to = min;
		}
		markRange(from, to, this.source.size(), 0, this.minSize, intermediates);
		return new VisibleLines(intermediates, this.source, this.minSize);
	}

	public VisibleLines merge(BitSet set, boolean left)
	{
		int count = left ? this.source.getLineCount(true) : this.source.getLineCount(false);
		BitSet lines = (BitSet) this.lines.clone();
		for (int i = 0; i < count; i++)
		{
			// Each line's bit overwrites its row; rows no line of this side maps to keep their
			// bit.
			lines.set(left ? this.source.getIndex(i, true) : this.source.getIndex(i, false), set.get(i));
		}
		return new VisibleLines(lines, this.source, this.minSize);
	}

	/**
	 * Marks the given range together with its context as visible and also marks a gap of at most minSize lines to
	 * the neighbouring visible lines or to the start or end.
	 * 
	 * @param from start line
	 * @param to end line (exclusive)
	 * @param size total number of lines
	 * @param context number of context lines around the range
	 * @param minSize maximal size of a gap which is marked as well
	 * @param lines bitset in which the visible lines are marked.
	 */
	private static void markRange(int from, int to, int size, int context, int minSize, BitSet lines)
	{
		// Context counts the range's edge rows: context 3, from 10, to 12 gives rows 8 to 13.
		// Context 0 or 1 leaves the range as is, and an empty result then grows by one row each
		// way within bounds.
		int aFrom = Math.min(from, Math.max(0, from - context + 1));
		int aTo = Math.max(to, Math.min(size, to + context - 1));
		if (aFrom == aTo)
		{
			if (aFrom > 0)
			{
				--aFrom;
			}
			if (aTo < size)
			{
				++aTo;
			}
		}
		lines.set(aFrom, aTo, true);
		// A hidden run shorter than minSize next to a visible row is filled, as are rows near
		// either end. Example: minSize 3, aFrom 8, row 6 visible and row 7 hidden sets rows 5 to
		// 7; aFrom 2 sets rows 0 and 1; size 20 with aTo 18 sets rows 18 and 19.
		int before = Math.max(0, aFrom - minSize);
		if (aFrom > 0 && !lines.get(aFrom - 1) && anySet(before, aFrom, lines) || aFrom < minSize)
		{
			lines.set(before, aFrom, true);
		}
		int after = Math.min(size, aTo + minSize);
		if (aTo < size - 1 && !lines.get(aTo) && anySet(aTo, after, lines) || aTo > size - minSize)
		{
			lines.set(aTo, after, true);
		}
	}

	private static boolean anySet(int from, int to, BitSet lines)
	{
		for (int i = from; i < to; i++)
		{
			if (lines.get(i))
			{
				return true;
			}
		}
		return false;
	}

	private static void markChanged(@NotNull DiffAlignment alignment, int context, int minSize, BitSet lines, boolean left)
	{
		if (alignment == null)
		{
			reportNull(2);
		}
		int count = alignment.getLineCount(left);

		for (int line = 0; line < count; ++line)
		{
			int index = alignment.getIndex(line, left);
			// Each row with a non-empty annotations array on this side is marked as a one-row
			// range with the given context.
			if (alignment.getAnnotations(index, left).length > 0)
			{
				markRange(index, index + 1, alignment.size(), context, minSize, lines);
			}
		}
	}

	private static void reportNull(int index)
	{
		// Index 1 names argument 3 and any other index argument 0; every case throws
		// IllegalArgumentException.
		Object[] args = new Object[1];
		switch (index)
		{
		case 1:
			args[0] = "3";
			break;
		default:
			args[0] = "0";
		}
		String formatted = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(formatted);
	}
}
