package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One stored entry of the repository's reviews, as the properties of its file: a pull request,
 * a note on a pull request or a comment on a commit, a file or a line.
 */
public final class ReviewEntry {
	public enum Kind {
		PULL_REQUEST,
		NOTE,
		COMMENT
	}

	private final Properties properties;

	public ReviewEntry(@NotNull Properties properties) {
		this.properties = properties;
	}

	/**
	 * A new comment on the commit, on a file of it where a path is given and on a line where a line number is given.
	 */
	@NotNull
	public static ReviewEntry comment(@NotNull Author author, @NotNull CommitId commit, @Nullable String path, @Nullable Integer line, @Nullable ReviewId inReplyTo, @NotNull String text) {
		final Properties properties = create(Kind.COMMENT, author);
		properties.setProperty("commit", commit.getHash());
		if (path != null) {
			properties.setProperty("path", path);
		}
		if (line != null) {
			properties.setProperty("line", line.toString());
		}
		if (inReplyTo != null) {
			properties.setProperty("inReplyTo", inReplyTo.getKey());
		}
		properties.setProperty("text", text);
		return new ReviewEntry(properties);
	}

	/**
	 * A new open pull request of the source branch into the target branch, titled by the source branch.
	 */
	@NotNull
	public static ReviewEntry pullRequest(@NotNull Author author, @NotNull String source, @NotNull String target) {
		final Properties properties = create(Kind.PULL_REQUEST, author);
		properties.setProperty("title", source);
		properties.setProperty("source", source);
		properties.setProperty("target", target);
		return new ReviewEntry(properties);
	}

	@NotNull
	private static Properties create(@NotNull Kind kind, @NotNull Author author) {
		final ReviewId id = ReviewId.create();
		final Properties properties = new Properties();
		properties.setProperty("id", id.getKey());
		properties.setProperty("key", id.getKey());
		properties.setProperty("kind", kind.name());
		setAuthor(properties, "author", author);
		return properties;
	}

	/**
	 * This entry with a new text, changed by the editor.
	 */
	@NotNull
	public ReviewEntry withText(@NotNull String text, @NotNull Author editor) {
		final Properties changed = copy(editor);
		changed.setProperty("text", text);
		return new ReviewEntry(changed);
	}

	/**
	 * This entry marked deleted by the editor; it stays listed, struck through.
	 */
	@NotNull
	public ReviewEntry asDeleted(@NotNull Author editor) {
		return changed(editor, "deleted", "true");
	}

	/**
	 * This comment marked resolved by the editor.
	 */
	@NotNull
	public ReviewEntry asResolved(@NotNull Author editor) {
		return changed(editor, "state", "resolved");
	}

	/**
	 * This pull request marked outdated, as its source branch is gone.
	 */
	@NotNull
	public ReviewEntry asOutdated() {
		final Properties changed = new Properties();
		changed.putAll(properties);
		changed.setProperty("state", "outdated");
		return new ReviewEntry(changed);
	}

	@NotNull
	Properties getProperties() {
		return properties;
	}

	@NotNull
	public ReviewId getId() {
		return new ReviewId(properties.getProperty("id"));
	}

	/**
	 * The id of the pull request the entry belongs to; its own id for a pull request or a comment.
	 */
	@NotNull
	public ReviewId getKey() {
		return new ReviewId(properties.getProperty("key", properties.getProperty("id")));
	}

	@NotNull
	public Kind getKind() {
		return Kind.valueOf(properties.getProperty("kind", Kind.COMMENT.name()));
	}

	@NotNull
	public Author getAuthor() {
		return Check.notNull(getAuthor(properties, "author"));
	}

	@Nullable
	public Author getLastEditor() {
		return getAuthor(properties, "editor");
	}

	@Nullable
	public CommitId getCommitId() {
		final String hash = properties.getProperty("commit");
		return hash != null ? CacheIds.parse(hash) : null;
	}

	@Nullable
	public String getFilePath() {
		return properties.getProperty("path");
	}

	@Nullable
	public Integer getLineNumber() {
		final String line = properties.getProperty("line");
		return line != null ? Integer.valueOf(line) : null;
	}

	@Nullable
	public ReviewId getInReplyTo() {
		return ReviewId.parse(properties.getProperty("inReplyTo"));
	}

	@NotNull
	public String getText() {
		return properties.getProperty("text", "");
	}

	public boolean isDeleted() {
		return Boolean.parseBoolean(properties.getProperty("deleted"));
	}

	@NotNull
	public String getTitle() {
		return properties.getProperty("title", "");
	}

	@NotNull
	public String getSourceBranch() {
		return properties.getProperty("source", "");
	}

	@NotNull
	public String getTargetBranch() {
		return properties.getProperty("target", "");
	}

	/**
	 * The commits the pull request's source branch pointed to, oldest first.
	 */
	@NotNull
	public List<CommitId> getVersions() {
		final List<CommitId> versions = new ArrayList<>();
		for (String hash : StringUtil.split(properties.getProperty("versions", ""), ",", false)) {
			versions.add(CacheIds.parse(hash.trim()));
		}
		return versions;
	}

	@NotNull
	public List<String> getReviewers() {
		return StringUtil.split(properties.getProperty("reviewers", ""), ",", false);
	}

	@NotNull
	public String getState() {
		return properties.getProperty("state", "open");
	}

	public boolean isDraft() {
		return Boolean.parseBoolean(properties.getProperty("draft"));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ReviewEntry && ((ReviewEntry) obj).properties.equals(properties);
	}

	@Override
	public int hashCode() {
		return properties.hashCode();
	}

	@NotNull
	private ReviewEntry changed(@NotNull Author editor, @NotNull String key, @NotNull String value) {
		final Properties changed = copy(editor);
		changed.setProperty(key, value);
		return new ReviewEntry(changed);
	}

	@NotNull
	private Properties copy(@NotNull Author editor) {
		final Properties changed = new Properties();
		changed.putAll(properties);
		setAuthor(changed, "editor", editor);
		return changed;
	}

	private static void setAuthor(@NotNull Properties properties, @NotNull String prefix, @NotNull Author author) {
		properties.setProperty(prefix + ".name", author.getName());
		properties.setProperty(prefix + ".email", author.getEmail());
		properties.setProperty(prefix + ".date", Long.toString(author.getDate().getTime()));
	}

	@Nullable
	private static Author getAuthor(@NotNull Properties properties, @NotNull String prefix) {
		final String date = properties.getProperty(prefix + ".date");
		if (date == null) {
			return null;
		}
		return new Author(properties.getProperty(prefix + ".name", ""), properties.getProperty(prefix + ".email", ""), new Date(Long.parseLong(date)));
	}
}
