package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the renames a detection found on to a listener, with their paths below a root.
 */
public final class RenameReporter {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.local.refresh");

	private RenameReporter() {
	}

	public static void report(@NotNull UrlFactory root, @NotNull RenameResult renames, @NotNull RenameListener listener, @NotNull RenameDetector detector) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Renames " + renames + " found among:\n" + detector.describe());
		}
		for (RenameResult.Rename rename : renames.getRenames()) {
			listener.renamed(root.resolve(rename.getFrom().getPath()), root.resolve(rename.getTo().getPath()), rename.getScore());
		}
	}
}
