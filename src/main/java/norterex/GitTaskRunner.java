package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a commit's details into a pane's text, with links that select the commit or open it online.
 */
public final class GitTaskRunner {
	private static final String SELECT_COMMIT = "norterex://selectCommit?";
	private static final int SHORT_HASH_LENGTH = 7;

	public GitTaskRunner(@NotNull CommitCache commitCache) {
	}

	/**
	 * The commit id of a select-commit link; null for other links.
	 */
	@Nullable
	public static String extractCommand(@NotNull String anchor) {
		return anchor.startsWith(SELECT_COMMIT) ? anchor.substring(SELECT_COMMIT.length()) : null;
	}

	/**
	 * Writes the commit's header lines, each only where its value is known, and returns the hash as written.
	 */
	@NotNull
	public String showCommit(boolean fullHash, @NotNull CommitId commitId, @Nullable String url, boolean shallow, @Nullable String ref, @Nullable String committer, @Nullable String parent, @Nullable String path, @Nullable String author, @Nullable String date, @NotNull OutputSink out) {
		final String hash = fullHash ? commitId.getHash() : commitId.getHash().substring(0, Math.min(SHORT_HASH_LENGTH, commitId.getHash().length()));
		out.append("Commit: ");
		out.appendLink(hash, SELECT_COMMIT + commitId.getHash());
		if (shallow) {
			out.appendStyled(" (shallow)", TextStyle.SECONDARY);
		}
		if (url != null) {
			out.append(" ");
			out.appendLink("open online", url);
		}
		out.appendNewLines(1);
		writeLine("Ref: ", ref, out);
		writeLine("Parent: ", parent, out);
		writeLine("Path: ", path, out);
		writeLine("Author: ", author, out);
		writeLine("Date: ", date, out);
		writeLine("Committer: ", committer, out);
		return hash;
	}

	/**
	 * Writes what the submodule is doing: the rebase it is in, if any.
	 */
	public void showItemDetails(@NotNull String name, @Nullable ItemInfo rebase, @Nullable CommitRange range, @NotNull OutputSink out) {
		out.appendStrong(name);
		out.appendNewLines(1);
		if (rebase != null) {
			out.append("Rebasing");
			if (rebase.getHeadName() != null) {
				out.append(" " + rebase.getHeadName());
			}
			if (rebase.getOnto() != null) {
				out.append(" onto " + rebase.getOnto());
			}
			out.appendNewLines(1);
		}
	}

	private static void writeLine(@NotNull String label, @Nullable String value, @NotNull OutputSink out) {
		if (value != null) {
			out.appendStyled(label, TextStyle.SECONDARY);
			out.append(value);
			out.appendNewLines(1);
		}
	}
}
