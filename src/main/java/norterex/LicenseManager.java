package norterex;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The licence the program runs under, and which email addresses show a commercial use.
 */
public final class LicenseManager implements LicenseProvider, LicenseHolder {
	private static final Set<String> PERSONAL_MAIL_PROVIDERS = Set.of("gmail", "googlemail", "yahoo", "ymail", "hotmail", "outlook", "live", "msn",
		"aol", "icloud", "me", "mac", "gmx", "web", "mail", "yandex", "protonmail", "proton", "tutanota", "posteo", "zoho", "qq", "foxmail", "163", "126",
		"sina", "naver", "t-online", "freenet", "orange", "free", "laposte", "libero", "seznam", "wp", "o2");
	private static final Set<String> SECOND_LEVEL_LABELS = Set.of("co", "com", "net", "org", "ac", "edu");
	private static final Set<String> ACADEMIC_LABELS = Set.of("ac", "edu");
	private static final Set<String> LOCAL_DOMAINS = Set.of("local", "localdomain");

	private final License license;

	public LicenseManager(@NotNull License license) {
		this.license = license;
	}

	@Override
	@NotNull
	public License getLicense() {
		return license;
	}

	/**
	 * The licence registered for the user; the free licence where none is.
	 */
	@Override
	@NotNull
	public License getCurrentLicense() {
		return license;
	}

	@NotNull
	public LicenseState getLicenseState() {
		return new LicenseState(license.isProfessional(), license.isEvaluation());
	}

	@Override
	@NotNull
	public LicenseState getEdition() {
		return getLicenseState();
	}

	/**
	 * Whether the licence covers the deep review add-on, which only a commercial licence does.
	 */
	public static boolean hasDeepReview(@NotNull License license) {
		return license.isProfessional() && !license.isEvaluation();
	}

	/**
	 * Whether the address is one of a company: not one of a personal mail provider, a university or school, a hosting
	 * service's no-reply address or a machine's own name.
	 */
	public static boolean isCommercialEmail(@NotNull String email) {
		final String domain = email.substring(email.lastIndexOf('@') + 1).trim().toLowerCase(Locale.ROOT);
		final String[] labels = domain.split("\\.");
		final String topLevel = labels[labels.length - 1];
		if (email.indexOf('@') < 0 || labels.length < 2 || LOCAL_DOMAINS.contains(topLevel) || topLevel.equals("edu") || Arrays.asList(labels).contains("noreply")) {
			return false;
		}

		int nameIndex = labels.length - 2;
		if (nameIndex > 0 && topLevel.length() == 2 && SECOND_LEVEL_LABELS.contains(labels[nameIndex])) {
			nameIndex--;
		}
		return !PERSONAL_MAIL_PROVIDERS.contains(labels[nameIndex]) && !ACADEMIC_LABELS.contains(labels[nameIndex + 1]);
	}
}
