/*
 * Computes the source-side lines that result when a line and column range given on the other side
 * of an alignment is carried over into the source side. compute validates the range, then either
 * finds a fragment whose other-side range is exactly the given empty line range, or locates a
 * start and an end position pair with findStart and findEnd and, if they are in order, joins text
 * with buildLines. The result holds the lines plus source-side start and end lines.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class TextChange
{
	/**
	 * Empty when computeAligned reports only a matching fragment.
	 */
	private final List lines;
	/**
	 * Source-side line numbers; endIndex can be below startIndex when the source range is empty.
	 */
	private final int startIndex;
	private final int endIndex;

	@Nullable
	public static TextChange compute(int lineFrom, int colFrom, int lineTo, int colTo, boolean sourceSide, DiffAlignment alignment)
	{
		if (lineFrom < lineTo || lineFrom == lineTo && colFrom - 1 <= colTo || lineFrom == lineTo + 1)
		{
			if (lineTo < lineFrom)
			{
				return computeAligned(lineFrom, lineTo, sourceSide, alignment);
			}
			else
			{
				PositionPair start = findStart(lineFrom, colFrom, lineTo, alignment, sourceSide);
				PositionPair end = findEnd(lineFrom, lineTo, colTo, alignment, sourceSide);
				// Null when either end is not found, or when the start lies after the end on the
				// other side.
				if (start != null && end != null && isOrdered(start, end))
				{
					Triple that = buildLines(start, end, alignment, sourceSide);
					return new TextChange((List) that.first, (Integer) that.second, (Integer) that.third);
				}
				else
				{
					return null;
				}
			}
		}
		else
		{
			throw new UncheckedException("invalidRange;srcLineFrom=" + lineFrom + ";srcColFrom=" + colFrom + ";srcLineTo=" + lineTo + ";srcColTo=" + colTo + ";dstSide=" + sourceSide);
		}
	}

	private TextChange(List lines, int startIndex, int endIndex)
	{
		this.lines = lines;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public List getLines()
	{
		return this.lines;
	}

	public int getStartIndex()
	{
		return this.startIndex;
	}

	public int getEndIndex()
	{
		return this.endIndex;
	}

	/**
	 * Scans rows from lineTo's row to lineFrom's row on the other side, using row 0 for a negative
	 * line, and returns the first fragment whose other-side range is exactly lineFrom to lineTo,
	 * with no lines and that fragment's source-side bounds; null if none matches.
	 */
	@Nullable
	private static TextChange computeAligned(int lineFrom, int lineTo, boolean sourceSide, DiffAlignment alignment)
	{
		int j;
		if (lineTo >= 0)
		{
			j = alignment.getIndex(lineTo, !sourceSide);
		}
		else
		{
			j = 0;
		}

		int k;
		if (lineFrom >= 0)
		{
			k = alignment.getIndex(lineFrom, !sourceSide);
		}
		else
		{
			k = 0;
		}

		for (int i = j; i <= k; i++)
		{
			LineRange range = alignment.getFragment(i);
			if (range != null && range.getStart(!sourceSide) == lineFrom && range.getEnd(!sourceSide) == lineTo)
			{
				return new TextChange(Collections.emptyList(), range.getStart(sourceSide), range.getEnd(sourceSide));
			}
		}
		return null;
	}

	/**
	 * Walks rows forward and returns the first usable start as a source-side position paired with
	 * an other-side one. Rows with no fragment or no other-side line are skipped.
	 */
	@Nullable
	private static PositionPair findStart(int lineFrom, int colFrom, int lineTo, DiffAlignment alignment, boolean sourceSide)
	{
		boolean otherSide = !sourceSide;
		int from = mapLine(lineFrom, alignment, otherSide);
		int to = alignment.getIndex(lineTo, otherSide);
		for (int i = from; i <= to; i++)
		{
			LineRange range = alignment.getFragment(i);
			if (range == null)
			{
				continue;
			}
			int rangeLineFrom1 = range.getStart(otherSide);
			int rangeLineTo1 = range.getEnd(otherSide);
			int rangeLineFrom2 = range.getStart(sourceSide);
			int rangeLineTo2 = range.getEnd(sourceSide);
			Check.assertTrue(rangeLineFrom1 <= lineTo);
			// A fragment empty on the other side, or a row before its range or at its first line
			// with column 0, starts at the fragment's source start, column 0.
			if (rangeLineFrom1 > rangeLineTo1)
			{
				return new PositionPair(rangeLineFrom2, 0, rangeLineFrom1, 0);
			}
			int lineno1 = alignment.getLineNumber(i, otherSide);
			if (lineno1 == -1)
			{
				continue;
			}
			if (lineno1 < rangeLineFrom1 || lineno1 == rangeLineFrom1 && colFrom == 0)
			{
				return new PositionPair(rangeLineFrom2, 0, lineno1, 0);
			}
			// Source range empty: column 0, except on lineFrom itself, where colFrom is kept.
			if (rangeLineFrom2 > rangeLineTo2)
			{
				if (lineno1 > lineFrom)
				{
					return new PositionPair(rangeLineFrom2, 0, lineno1, 0);
				}
				Check.assertTrue(lineno1 == lineFrom);
				return new PositionPair(rangeLineFrom2, 0, lineno1, colFrom);
			}
			List entries = alignment.getLineList(i);
			if (entries == null)
			{
				return null;
			}
			// Otherwise the first entry starting at or after the requested column decides; entry
			// lines are offsets from the fragment start, and the entry's opposite start gives the
			// source line and column. A null entry list ends the search.
			int startCol = resolveStart(lineno1, lineFrom, colFrom);
			Iterator iterator = entries.iterator();
			while (iterator.hasNext())
			{
				AlignedItem entry = (AlignedItem) iterator.next();
				AlignedItem first = entry.getRange().getStart();
				int entryColFrom = first.getStartColumn();
				int entryLineFrom1 = rangeLineFrom1 + first.getLine();
				if (entryLineFrom1 > lineFrom || entryLineFrom1 == lineFrom && entryColFrom >= startCol)
				{
					AlignedItem opposite = entry.getRange().getOpposite().getStart();
					int entryLineFrom2 = rangeLineFrom2 + opposite.getLine();
					return new PositionPair(entryLineFrom2, opposite.getStartColumn(), lineno1, entryColFrom);
				}
			}
		}
		return null;
	}

	/**
	 * Mirror of findStart walking rows backward; end columns are inclusive, so a line's last
	 * column is its length minus one.
	 */
	@Nullable
	private static PositionPair findEnd(int lineFrom, int lineTo, int colTo, DiffAlignment alignment, boolean sourceSide)
	{
		boolean otherSide = !sourceSide;
		int from = mapLine(lineFrom, alignment, otherSide);
		int to = alignment.getIndex(lineTo, otherSide);
		for (int i = to; i >= from; i--)
		{
			LineRange range = alignment.getFragment(i);
			if (range == null)
			{
				continue;
			}
			int rangeLineFrom1 = range.getStart(otherSide);
			int rangeLineTo1 = range.getEnd(otherSide);
			int rangeLineFrom2 = range.getStart(sourceSide);
			int rangeLineTo2 = range.getEnd(sourceSide);
			Check.assertTrue(rangeLineFrom1 <= lineTo);
			if (rangeLineFrom1 > rangeLineTo1)
			{
				return new PositionPair(rangeLineTo2 + 1, 0, rangeLineFrom1, 0);
			}
			int lineno1 = alignment.getLineNumber(i, otherSide);
			if (lineno1 == -1)
			{
				continue;
			}
			String text1 = alignment.getText(i, otherSide);
			if (lineno1 > rangeLineTo1 || lineno1 == rangeLineTo1 && colTo >= text1.length() - 1)
			{
				String text2 = alignment.getText(alignment.getIndex(Math.max(0, rangeLineTo2), sourceSide), sourceSide);
				return new PositionPair(rangeLineTo2, text2.length() - 1, rangeLineTo1, text1.length() - 1);
			}
			// Source range empty: the end is the last character of the source line before the
			// fragment, or -1 if there is none; the other side ends at its line's end, or at colTo
			// capped there on lineTo.
			if (rangeLineFrom2 > rangeLineTo2)
			{
				int rllt = rangeLineFrom2 - 1;
				int rltColTo = rllt >= 0 ? alignment.getText(alignment.getIndex(rllt, sourceSide), sourceSide).length() - 1 : -1;
				if (lineno1 < lineTo)
				{
					return new PositionPair(rllt, rltColTo, lineno1, text1.length() - 1);
				}
				Check.assertTrue(lineno1 == lineTo);
				return new PositionPair(rllt, rltColTo, lineno1, Math.min(colTo, text1.length() - 1));
			}
			List entries = alignment.getLineList(i);
			if (entries == null)
			{
				return null;
			}
			// Entries are tried from the last; endColumn is exclusive, hence the minus one, and
			// MAX_VALUE from resolveEnd lets any entry on an earlier line qualify.
			int endCol = resolveEnd(lineno1, lineTo, colTo);
			Iterator iterator = Sorting.reversed(entries).iterator();
			while (iterator.hasNext())
			{
				AlignedItem entry = (AlignedItem) iterator.next();
				AlignedItem last = entry.getRange().getEnd();
				int colTo1 = last.getEndColumn() - 1;
				int entryLineFrom1 = rangeLineFrom1 + last.getLine();
				if (entryLineFrom1 < lineTo || entryLineFrom1 == lineTo && colTo1 <= endCol)
				{
					AlignedItem opposite = entry.getRange().getOpposite().getEnd();
					int entryLineFrom2 = range.getStart(sourceSide) + opposite.getLine();
					return new PositionPair(entryLineFrom2, opposite.getEndColumn() - 1, lineno1, colTo1);
				}
			}
		}
		return null;
	}

	private static int mapLine(int lineFrom, DiffAlignment alignment, boolean left)
	{
		int from;
		if (lineFrom == 0)
		{
			from = 0;
		}
		else
		{
			from = alignment.getIndex(lineFrom, left);
		}
		return from;
	}

	/**
	 * Builds the lines of the other side between both positions; the first and the last of them are joined with the
	 * text of this side before the start and after the end position.
	 * 
	 * @param start start position.
	 * @param end end position.
	 */
	private static Triple buildLines(PositionPair start, PositionPair end, DiffAlignment alignment, boolean sourceSide)
	{
		AlignedLines source = alignment.getView(sourceSide);
		AlignedLines target = alignment.getView(!sourceSide);
		List result = new ArrayList();
		int endLineTo = end.line;
		String sourceText;
		String targetText;
		String joined;
		String endText;
		String line;
		// Each other-side line yields one string: the first keeps the source text before
		// start.column, middle ones are copied whole, the last is cut after end.otherColumn.
		for (int i = start.otherLine; i <= end.otherLine; i++)
		{
			Check.assertTrue(start.column >= 0 && start.otherColumn >= 0);
			if (i == end.otherLine)
			{
				// Last line: joined with the remaining text of this side.
				sourceText = source.getText(start.line);
				targetText = target.getText(end.otherLine);
				joined = i == start.otherLine ? sourceText.substring(0, start.column) + targetText.substring(start.otherColumn, end.otherColumn + 1) : targetText.substring(0, end.otherColumn + 1);
				// A non-empty source range appends the source text after end.column, the whole
				// line when end.column is -1, plus a newline unless this is the last source line
				// or a break already ends it.
				if (start.line <= end.line)
				{
					endText = source.getText(end.line);
					line = joined + (end.column < endText.length() ? endText.substring(end.column + 1) : "");
					if (end.line < alignment.getLineCount(sourceSide) - 1 && !TextUtil.endsWithLineBreak(line))
					{
						line += "\n";
					}
					result.add(line);
				}
				else if (TextUtil.endsWithLineBreak(joined))
				{
					result.add(joined);
				}
				else
				{
					result.add(joined + source.getText(start.line));
					endLineTo++;
				}
			}
			else if (i == start.otherLine)
			{
				sourceText = source.getText(start.line);
				targetText = target.getText(start.otherLine);
				result.add(sourceText.substring(0, start.column) + targetText.substring(start.otherColumn));
			}
			else
			{
				result.add(target.getText(i));
			}
		}
		List lines = new ArrayList();
		Iterator iterator = result.iterator();
		while (iterator.hasNext())
		{
			String s = (String) iterator.next();
			// Empty strings produce no line.
			if (s.isEmpty())
			{
				continue;
			}
			// Example: "ab\ncd" becomes "ab\n" and "cd", while "ab\n" stays whole since its break
			// is its last character.
			int i = s.indexOf(10);
			// a line break inside the text splits it into two lines
			if (i != -1 && i != s.length() - 1)
			{
				lines.add(s.substring(0, i + 1));
				lines.add(s.substring(i + 1));
				continue;
			}
			lines.add(s);
		}
		return new Triple(lines, start.line, endLineTo);
	}

	private static int resolveStart(int lineno, int lineFrom, int colFrom)
	{
		return lineno == lineFrom ? colFrom : 0;
	}

	private static int resolveEnd(int lineno, int lineTo, int colTo)
	{
		Check.assertTrue(lineno <= lineTo);
		return lineno == lineTo ? colTo : Integer.MAX_VALUE;
	}

	private static boolean isOrdered(PositionPair start, PositionPair end)
	{
		// On one line the start may be one column past the end, an empty range: columns 5 and 4
		// are ordered, 6 and 4 are not.
		return start.otherLine < end.otherLine || start.otherLine == end.otherLine && start.otherColumn <= end.otherColumn + 1;
	}
}
