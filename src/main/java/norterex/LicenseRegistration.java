package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The licence registration command. It shows the state of the program's licence; it enters no key and starts
 * no evaluation.
 */
public final class LicenseRegistration extends Command {
	@NotNull
	private final LicenseManager licenses;

	public LicenseRegistration(@NotNull LicenseManager licenses) {
		this.licenses = licenses;
	}

	@Override
	protected void execute() {
		final LicenseState state = licenses.getLicenseState();
		final String heading = state.isProfessional() ? "This copy of " + Application.getName() + " is licensed."
		                                              : "This copy of " + Application.getName() + " is not licensed.";
		MessageDialogs.showInformation("licenseRegistration", "Register", heading,
		                               state.isEvaluating() ? "An evaluation is running." : "No evaluation is running.",
		                               false, new ProgressMonitor());
	}
}
