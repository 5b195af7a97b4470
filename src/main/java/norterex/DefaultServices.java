package norterex;

/**
 * The application-wide services where no program hands in a licensing of its own: no evaluation runs, so none
 * can be reset.
 */
public final class DefaultServices extends Services {
	public DefaultServices() {
		super(new LicenseService() {
			@Override
			public boolean isEvaluation() {
				return false;
			}

			@Override
			public void resetEvaluation() {
			}
		});
	}
}
