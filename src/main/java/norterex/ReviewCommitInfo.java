package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit that is a version of a pull request: its id, when and by whom it was written.
 */
public final class ReviewCommitInfo {
	private final CommitId commitId;
	@Nullable
	private final Date date;
	@Nullable
	private final String authorName;
	@Nullable
	private final String authorEmail;

	public ReviewCommitInfo(@NotNull CommitId commitId, @Nullable Date date, @Nullable String authorName, @Nullable String authorEmail) {
		this.commitId = commitId;
		this.date = date;
		this.authorName = authorName;
		this.authorEmail = authorEmail;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@Nullable
	public Date getDate() {
		return date;
	}

	public long getTimestamp() {
		return date != null ? date.getTime() : 0;
	}

	@Nullable
	public String getAuthorName() {
		return authorName;
	}

	@Nullable
	public String getAuthorEmail() {
		return authorEmail;
	}
}
