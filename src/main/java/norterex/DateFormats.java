package norterex;

import java.text.DateFormat;

/**
 * The formats dates are shown in, those of the user's locale.
 */
public final class DateFormats {
	public static final DateFormat DATE = DateFormat.getDateInstance(DateFormat.MEDIUM);

	private DateFormats() {
	}
}
