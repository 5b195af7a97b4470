package norterex;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class DateUtil {
	private DateUtil() {
	}

	/**
	 * The start of the day in the local time zone; month counts from 1 for January.
	 */
	@NotNull
	public static Date createDate(int year, int month, int day) {
		return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
