/*
 * Line model that also maps each row to a left or right line and classifies rows by side. Line
 * numbers come from getLeftLine and getRightLine, where a value of zero or more counts as a line
 * on that side. Key lookups go through the key index, and chunk queries use only the right chunk
 * list. Null arguments and null returns of the annotated members go to reportNull, which always
 * throws.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineAlignment extends LineModel implements LineMapping
{
	final int[] leftOffsets;
	final int[] rightOffsets;
	@NotNull
	private final List leftChunks;
	@NotNull
	private final List rightChunks;
	@NotNull
	final KeyIndex keyIndex;

	LineAlignment(LineKind[] kinds, int[] owners, int[] leftOffsets, int[] rightOffsets, String[] paths, Object[] data, @NotNull List leftChunks, @NotNull List rightChunks, @NotNull KeyIndex keyIndex, DiffAlignment leftAlignment)
	{
		super(kinds, owners, paths, data, leftAlignment, false);
		if (leftChunks == null)
		{
			reportNull(0);
		}
		if (rightChunks == null)
		{
			reportNull(1);
		}
		if (keyIndex == null)
		{
			reportNull(2);
		}
		this.leftOffsets = leftOffsets;
		this.rightOffsets = rightOffsets;
		// The wrappers are views, so later changes to the passed lists still show through.
		this.leftChunks = Collections.unmodifiableList(leftChunks);
		this.rightChunks = Collections.unmodifiableList(rightChunks);
		this.keyIndex = keyIndex;
	}

	@Override
	public int toLeft(int lineno)
	{
		return getLeftLine(lineno);
	}

	@Override
	public int toRight(int lineno)
	{
		return getRightLine(lineno);
	}

	@Override
	public Side sideOf(int lineno)
	{
		int left = getLeftLine(lineno);
		int right = getRightLine(lineno);
		// With no left chunks every row counts as both; otherwise a row with a line on exactly one
		// side belongs to that side, and a row with lines on both sides or neither is both.
		// Example: left 4, right -1 gives left.
		if (this.leftChunks.isEmpty())
		{
			return Side.both;
		}
		else if (left >= 0)
		{
			if (right >= 0)
			{
				return Side.both;
			}
			else
			{
				return Side.left;
			}
		}
		else if (right >= 0)
		{
			return Side.right;
		}
		else
		{
			return Side.both;
		}
	}

	@Override
	public int indexOf(Key key)
	{
		KeyEntry entry = this.keyIndex.find(key);
		// Returns -1 when the key is not in the index.
		return entry != null ? entry.index : -1;
	}

	@Override
	@NotNull
	public List getChunks()
	{
		List ret = this.rightChunks;
		if (ret == null)
		{
			reportNull(4);
		}
		return ret;
	}

	@Override
	@Nullable
	public IntRange chunkAt(int index)
	{
		// Linear scan with both bounds inclusive; the first chunk containing the index wins, and
		// null means none does.
		for (IntRange chunk : (List<IntRange>) this.rightChunks)
		{
			if (index >= chunk.getStart() && index <= chunk.getEnd())
			{
				return chunk;
			}
		}
		return null;
	}

	private static void reportNull(int index)
	{
		String message;
		// Indexes 3 and 4 are return checks and throw IllegalStateException with no argument;
		// other indexes are argument checks throwing IllegalArgumentException that names argument
		// 7 for index 1, 8 for index 2 and 6 otherwise.
		switch (index)
		{
		case 3:
		case 4:
			message = "@NotNull method must not return null";
			break;
		default:
			message = "Argument %s for @NotNull parameter must not be null";
		}
		int count;
		switch (index)
		{
		case 3:
		case 4:
			count = 0;
			break;
		default:
			count = 1;
		}
		Object[] args = new Object[count];
		switch (index)
		{
		case 1:
			args[0] = "7";
			break;
		case 2:
			args[0] = "8";
			break;
		case 3:
		case 4:
			break;
		default:
			args[0] = "6";
		}
		String formatted = String.format(message, args);
		RuntimeException ex;
		switch (index)
		{
		case 3:
		case 4:
			ex = new IllegalStateException(formatted);
			break;
		default:
			ex = new IllegalArgumentException(formatted);
		}
		throw ex;
	}
}
