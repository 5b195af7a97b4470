package norterex;

/**
 * A position of a text change on both sides of a diff: line and column on the side the change goes to,
 * and on the other side.
 */
final class PositionPair
{
	final int line;
	final int column;
	final int otherLine;
	final int otherColumn;

	PositionPair(int line, int column, int otherLine, int otherColumn)
	{
		this.line = line;
		this.column = column;
		this.otherLine = otherLine;
		this.otherColumn = otherColumn;
	}
}
