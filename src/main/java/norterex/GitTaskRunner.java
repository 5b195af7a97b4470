package norterex;

import java.text.DateFormat;
import java.util.Date;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a commit's details into a pane's text, with links that select the commit or open it online.
 */
public final class GitTaskRunner {
	private static final String SELECT_COMMIT = "norterex://selectCommit?";
	private static final int SHORT_HASH_LENGTH = 7;
	public static final Pattern SHA_PATTERN = Pattern.compile("[0-9a-fA-F]{4,40}");
	private static final Pattern SHA_WORD = Pattern.compile("\\b" + SHA_PATTERN.pattern() + "\\b");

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
	 * Writes the header of a commit of the Log: its id, where it is online, who authored and committed it when;
	 * a special node shows its id without a link. Returns the text that ends the header.
	 */
	@NotNull
	public String formatHeader(boolean special, @NotNull CommitId commitId, @Nullable String url, boolean shallow, @Nullable String authorName, @Nullable String authorEmail, @Nullable Date date, @Nullable String committerName, @Nullable String committerEmail, @Nullable Date commitDate, @NotNull OutputSink out) {
		out.appendStyled("commit ", TextStyle.SECONDARY);
		if (special) {
			out.append(commitId.getHash());
		}
		else {
			out.appendLink(commitId.getHash(), SELECT_COMMIT + commitId.getHash());
		}
		if (shallow) {
			out.appendStyled(" (shallow)", TextStyle.SECONDARY);
		}
		if (url != null) {
			out.append(" ");
			out.appendLink("open online", url);
		}
		writePerson("\nauthor ", authorName, authorEmail, date, out);
		if (committerName != null && (!committerName.equals(authorName) || committerEmail != null && !committerEmail.equals(authorEmail) || commitDate != null && !commitDate.equals(date))) {
			writePerson("\ncommitter ", committerName, committerEmail, commitDate, out);
		}
		return "\n";
	}

	/**
	 * Writes the text with each word that looks like a commit id, and that the lookup knows as one, as a link
	 * of the given prefix.
	 */
	public void appendMessage(@Nullable String text, @NotNull Predicate<String> idLookup, @NotNull String linkPrefix, @NotNull OutputSink out) {
		if (text == null) {
			return;
		}
		final Matcher matcher = SHA_WORD.matcher(text);
		int start = 0;
		while (matcher.find()) {
			if (idLookup.test(matcher.group())) {
				out.append(text.substring(start, matcher.start()));
				out.appendLink(matcher.group(), linkPrefix + matcher.group());
				start = matcher.end();
			}
		}
		out.append(text.substring(start));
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

	private static void writePerson(@NotNull String label, @Nullable String name, @Nullable String email, @Nullable Date date, @NotNull OutputSink out) {
		if (name == null) {
			return;
		}
		out.appendStyled(label, TextStyle.SECONDARY);
		out.append(email != null ? name + " <" + email + ">" : name);
		if (date != null) {
			out.appendStyled(" " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date), TextStyle.SECONDARY);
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
