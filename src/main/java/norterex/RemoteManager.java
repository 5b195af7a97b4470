package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

public interface RemoteManager {
	/**
	 * How dates of comments are shown.
	 */
	@NotNull
	DateFormat getDateFormat();
}
