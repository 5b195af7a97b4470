/*
 * Holds an optional list of items with required diff settings; a null settings argument or a null
 * return from getContext goes to reportNull, which always throws.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Segment
{
	private final List items;
	@NotNull
	private final DiffSettings context;

	public Segment(@Nullable List list, @NotNull DiffSettings context)
	{
		if (context == null)
		{
			reportNull(0);
		}

		// Stored as given: null is allowed and no copy is made.
		this.items = list;
		this.context = context;
	}

	@Nullable
	public List getItems()
	{
		return this.items;
	}

	@NotNull
	public DiffSettings getContext()
	{
		DiffSettings ret = this.context;
		if (ret == null)
		{
			reportNull(1);
		}
		return ret;
	}

	private static void reportNull(int index)
	{
		String message;
		// Index 1 is the return check, giving IllegalStateException with no argument; any other
		// index is the constructor check, giving IllegalArgumentException naming argument 1.
		switch (index)
		{
		case 1:
			message = "@NotNull method must not return null";
			break;
		default:
			message = "Argument %s for @NotNull parameter must not be null";
		}
		int count;
		switch (index)
		{
		case 1:
			count = 0;
			break;
		default:
			count = 1;
		}
		Object[] args = new Object[count];
		switch (index)
		{
		case 1:
			break;
		default:
			args[0] = "1";
		}
		String formatted = String.format(message, args);
		RuntimeException ex;
		switch (index)
		{
		case 1:
			ex = new IllegalStateException(formatted);
			break;
		default:
			ex = new IllegalArgumentException(formatted);
		}
		throw ex;
	}
}
