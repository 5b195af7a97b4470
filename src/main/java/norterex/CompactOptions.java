/*
 * Immutable value of three compaction settings, a context line count, a minimum size and an
 * annotations flag, with value equality and a key=value text form. The constructor is private, so
 * DEFAULT, with context 3, minimum size 3 and annotations off, is the only instance that can
 * exist.
 */
package norterex;

public class CompactOptions
{
	public static final CompactOptions DEFAULT = new CompactOptions(3, 3, false);
	private final int context;
	private final int minSize;
	private final boolean annotations;

	private CompactOptions(int context, int minSize, boolean annotations)
	{
		this.context = context;
		this.minSize = minSize;
		this.annotations = annotations;
	}

	public int hashCode()
	{
		// Example: context 3, minimum size 3 and annotations off give 31*3+3 = 96, then 31*96+0 =
		// 2976.
		int x = 31 * this.context + this.minSize;
		x = 31 * x + (this.annotations ? 1 : 0);
		return x;
	}

	public boolean equals(Object o)
	{
		if (o != null && o.getClass() == CompactOptions.class)
		{
			CompactOptions other = (CompactOptions) o;
			return this.context == other.context && this.minSize == other.minSize && this.annotations == other.annotations;
		}
		else
		{
			return false;
		}
	}

	public String toString()
	{
		return "compactContext=" + this.context + ";compactMinSize=" + this.minSize + ";compactAnnotations=" + this.annotations;
	}

	public int getContext()
	{
		return this.context;
	}

	public int getMinSize()
	{
		return this.minSize;
	}

	public boolean isAnnotations()
	{
		return this.annotations;
	}
}
