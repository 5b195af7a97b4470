package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the deep blame of a file: its lines traced also through the renames of the file.
 */
public final class DeepGitLauncher {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.deepgit");

	private DeepGitLauncher() {
	}

	/**
	 * The window of the deep blame, not yet open; null where the blame failed, which is logged.
	 */
	@Nullable
	public static BlameWindow open(@NotNull RepoRef file, @Nullable Integer line, @Nullable CommitId commitId, @NotNull WindowProvider windows) {
		try {
			final BlameWindow window = new BlameWindow(windows.getWindow(), file, BlameWindowFactory.blame(file, commitId != null ? commitId.getHash() : null, true));
			if (line != null) {
				window.selectLine(line);
			}
			return window;
		}
		catch (GitException e) {
			LOG.error("Deep blame of " + file + " failed: " + e.getMessage());
			return null;
		}
	}
}
