package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A review comment on a line of a file of a commit; a reply knows the comment it answers.
 */
public final class LineComment extends FileComment implements ViewItem {
	@Nullable
	private LineComment parent;

	public LineComment(@NotNull CommentEntry entry, @NotNull List<String> reviewers, boolean own, boolean mentioned, boolean editable, @NotNull ReviewCommentContext context) {
		super(entry, reviewers, own, mentioned, editable, context);
	}

	@NotNull
	public CommitId getCommitId() {
		return getEntry().getVersion().getCommitId();
	}

	@Nullable
	public UrlFactory getFile() {
		final String path = getEntry().getFilePath();
		return path != null ? UrlFactory.of(path) : null;
	}

	/**
	 * Whether the current user wrote the comment, which is shown in its own colour.
	 */
	public boolean isLocal() {
		return isOwn();
	}

	@Nullable
	public LineComment getParent() {
		return parent;
	}

	public void setParent(@Nullable LineComment parent) {
		this.parent = parent;
	}
}
