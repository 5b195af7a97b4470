package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide services where no program hands in a licensing of its own: no evaluation runs, so none
 * can be reset. Updates are asked for through the update service handed in.
 */
public final class DefaultServices extends Services {
	public DefaultServices(@NotNull UpdateService updateService) {
		super(new LicenseService() {
			@Override
			public boolean isEvaluation() {
				return false;
			}

			@Override
			public void resetEvaluation() {
			}
		}, updateService);
	}
}
