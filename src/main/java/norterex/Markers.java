/*
 * Holds left and right mark maps behind read-only views; EMPTY has none, and sameAs compares two
 * instances by map contents.
 */
package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public class Markers
{
	public static final Markers EMPTY = new Markers(Collections.emptyMap(), Collections.emptyMap());
	private final Map leftMarks;
	private final Map rightMarks;

	public static boolean sameAs(Markers first, Markers second)
	{
		// A null argument throws NullPointerException.
		return Objects.equals(first.leftMarks, second.leftMarks) && Objects.equals(first.rightMarks, second.rightMarks);
	}

	Markers(Map left, Map right)
	{
		// These are views, so later changes to the passed maps still show here;
		// MarkersBuilder.build passes its own maps.
		this.leftMarks = Collections.unmodifiableMap(left);
		this.rightMarks = Collections.unmodifiableMap(right);
	}

	public Map getLeft()
	{
		return this.leftMarks;
	}

	public Map getRight()
	{
		return this.rightMarks;
	}

	public boolean isEmpty()
	{
		return this.leftMarks.isEmpty() && this.rightMarks.isEmpty();
	}
}
