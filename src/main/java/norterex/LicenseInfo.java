package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the user's licence allows. Only a licence issued for the user unlocks the commercial
 * options; without one the program runs unlicensed.
 */
@FunctionalInterface
public interface LicenseInfo {
	LicenseInfo UNLICENSED = () -> LicenseState.UNLICENSED;

	@NotNull
	LicenseState getState();

	/**
	 * Whether the licence is a commercial one, which the custom server options need.
	 */
	default boolean isProfessional() {
		return getState().isProfessional();
	}

	/**
	 * Whether the licence covers code review, which only a commercial one does.
	 */
	default boolean isReviewLicensed() {
		return getState().isProfessional();
	}
}
