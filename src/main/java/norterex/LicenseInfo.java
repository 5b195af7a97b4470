package norterex;

/**
 * What the user's licence allows. Only a licence issued for the user unlocks the commercial
 * options; without one the program runs unlicensed.
 */
public final class LicenseInfo {
	public static final LicenseInfo UNLICENSED = new LicenseInfo(false);

	private final boolean professional;

	private LicenseInfo(boolean professional) {
		this.professional = professional;
	}

	/**
	 * Whether the licence is a commercial one, which the custom server options need.
	 */
	public boolean isProfessional() {
		return professional;
	}

	/**
	 * Whether the licence covers code review, which only a commercial one does.
	 */
	public boolean isReviewLicensed() {
		return professional;
	}
}
