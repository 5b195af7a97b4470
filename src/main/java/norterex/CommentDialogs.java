package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the dialogs in which comments are written.
 */
public final class CommentDialogs {
	private CommentDialogs() {
	}

	/**
	 * The dialog of a new comment, written as the given user, to the given hosted repositories.
	 */
	@NotNull
	public static Editor openCommentDialog(@NotNull List<Reference> references, @NotNull String providerName, @Nullable String userName, @NotNull ProgressMonitor monitor) {
		String title = "Add " + providerName + " Comment" + (userName != null && !userName.isEmpty() ? " as " + userName : "");
		return new CommentDialog("addComment", title, references, null, monitor);
	}
}
