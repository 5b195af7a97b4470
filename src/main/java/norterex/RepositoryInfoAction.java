package norterex;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the name and address of the repository to the debug log.
 */
class RepositoryInfoAction extends Command {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");
	@NotNull
	private final RepositoryInfo info;

	RepositoryInfoAction(@NotNull RepositoryInfo info) {
		this.info = info;
	}

	@Override
	protected void execute() {
		LOG.info("Repository: " + info.getName() + " at " + info.getUrl());
	}
}
