package norterex;

import java.text.DateFormat;

/**
 * What the views showing commits share, such as the format their dates are written in.
 */
public class CommitCache extends Formats {
	public CommitCache() {
		super(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT));
	}
}
