package norterex;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes what the licence of the repository's context allows to the debug log.
 */
class RepositoryInfoAction extends Command {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");
	@NotNull
	private final LicenseInfo info;

	RepositoryInfoAction(@NotNull LicenseInfo info) {
		this.info = info;
	}

	@Override
	protected void execute() {
		LOG.info("Licence: " + info.getState() + ", review " + (info.isReviewLicensed() ? "licensed" : "not licensed"));
	}
}
