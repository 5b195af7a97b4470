package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * What the views showing commits share, such as the format their dates are written in.
 */
public class CommitCache {
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

	@NotNull
	public DateFormat getDateFormat() {
		return dateFormat;
	}
}
