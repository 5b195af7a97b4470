/*
 * Groups marks by side and line number into per-line lists, then wraps the two maps into Markers.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MarkersBuilder
{
	private final Map leftMarks = new HashMap();
	private final Map rightMarks = new HashMap();

	public MarkersBuilder()
	{
	}

	public void add(int lineno, @NotNull Object mark, boolean left)
	{
		if (mark == null)
		{
			reportNull(0);
		}
		Check.assertTrue(lineno >= 0);
		// A line's list is created on first use, so several marks on one line, duplicates
		// included, keep their insertion order.
		List marks = (List) (left ? this.leftMarks : this.rightMarks).computeIfAbsent(lineno, (o) ->
		{
			return new ArrayList();
		});
		marks.add(mark);
	}

	public Markers build()
	{
		// The builder's own maps are passed, not copies, so adding after build also changes the
		// built Markers.
		return new Markers(this.leftMarks, this.rightMarks);
	}

	private static void reportNull(int index)
	{
		String formatted = String.format("Argument %s for @NotNull parameter must not be null", "1");
		throw new IllegalArgumentException(formatted);
	}
}
