package norterex;

/**
 * The state the program's licence is in: whether it is a commercial one and whether an evaluation runs. Without a
 * licence the program runs unlicensed, with no evaluation.
 */
public final class LicenseState implements RemoteStatus {
	public static final LicenseState UNLICENSED = new LicenseState(false, false);

	private final boolean professional;
	private final boolean evaluating;

	LicenseState(boolean professional, boolean evaluating) {
		this.professional = professional;
		this.evaluating = evaluating;
	}

	public boolean isProfessional() {
		return professional;
	}

	public boolean isEvaluating() {
		return evaluating;
	}
}
