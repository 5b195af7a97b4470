package norterex;

import java.util.Locale;

public final class RegionUtil {
	private RegionUtil() {
	}

	/**
	 * Whether the user's language is Chinese, for which the vendor's web site has pages of its own.
	 */
	public static boolean isChinese() {
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
	}
}
