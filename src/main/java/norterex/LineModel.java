package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a diff view: for each line its kind, owner, path and data, and where it comes from in the
 * aligned left and right texts.
 */
public abstract class LineModel
{
	final LineKind[] kinds;
	final int[] owners;
	final String[] paths;
	final Object[] data;
	@NotNull
	final DiffAlignment alignment;
	final boolean combined;

	protected LineModel(LineKind[] kinds, int[] owners, String[] paths, Object[] data, @NotNull DiffAlignment alignment, boolean combined)
	{
		this.kinds = kinds;
		this.owners = owners;
		this.paths = paths;
		this.data = data;
		this.alignment = alignment;
		this.combined = combined;
	}

	/**
	 * The line of the left text at the view's line, or -1 if the line is only on the right.
	 */
	public int getLeftLine(int lineno)
	{
		return alignment.getLineNumber(lineno, true);
	}

	/**
	 * The line of the right text at the view's line, or -1 if the line is only on the left.
	 */
	public int getRightLine(int lineno)
	{
		return alignment.getLineNumber(lineno, false);
	}
}
