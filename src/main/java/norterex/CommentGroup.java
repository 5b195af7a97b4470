package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The comments on the files of a commit, listed as one entry after the commit's own comments.
 */
public final class CommentGroup {
	private final List<LogComment> comments;

	public CommentGroup(@NotNull List<? extends LogComment> comments) {
		this.comments = new ArrayList<>(comments);
	}

	@NotNull
	public List<LogComment> getComments() {
		return Collections.unmodifiableList(comments);
	}
}
