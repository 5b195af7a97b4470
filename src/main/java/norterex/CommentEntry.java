/*
 * Pairs a stored review entry with a ReviewLineInfo built from that entry's commit id and line
 * number. fromEntry is the only way to make one and gives null for an entry without a commit. The
 * getters forward to the entry, except the line number, which is read from the version.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment read from its stored entry.
 */
public final class CommentEntry {
	private final ReviewEntry entry;
	private final ReviewLineInfo version;

	private CommentEntry(@NotNull ReviewEntry entry, @NotNull ReviewLineInfo version) {
		this.entry = entry;
		this.version = version;
	}

	/**
	 * The comment the entry holds; null for an entry on no commit.
	 */
	@Nullable
	public static CommentEntry fromEntry(@NotNull ReviewEntry entry) {
		final CommitId commitId = entry.getCommitId();
		return commitId != null ? new CommentEntry(entry, new ReviewLineInfo(commitId, entry.getLineNumber())) : null;
	}

	@NotNull
	public ReviewEntry getEntry() {
		return entry;
	}

	@NotNull
	public ReviewId getId() {
		return entry.getId();
	}

	@NotNull
	public ReviewLineInfo getVersion() {
		return version;
	}

	@Nullable
	public Integer getLineNumber() {
		// Read from the version, which was built from the entry's line number when this object was
		// made.
		return version.getLine();
	}

	@Nullable
	public String getFilePath() {
		return entry.getFilePath();
	}

	@NotNull
	public String getText() {
		return entry.getText();
	}

	@NotNull
	public Author getAuthor() {
		return entry.getAuthor();
	}

	@Nullable
	public Author getLastEditor() {
		return entry.getLastEditor();
	}

	@Nullable
	public ReviewId getInReplyTo() {
		return entry.getInReplyTo();
	}
}
