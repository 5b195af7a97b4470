package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A control of a dialog whose value the user changes.
 */
public interface Editor {
	/**
	 * A dialog to change a comment's text on the hosting service.
	 */
	@NotNull
	static Editor createEditDialog(@NotNull List<Reference> references, @NotNull String providerName, @Nullable Font font, @NotNull ProgressMonitor progressMonitor) {
		return new CommentDialog("editComment", "Edit " + providerName + " Comment", references, font, progressMonitor);
	}

	/**
	 * A dialog to write a reply to a comment.
	 */
	@NotNull
	static Editor createReplyDialog(@NotNull List<Reference> references, @Nullable Font font, @NotNull ProgressMonitor progressMonitor) {
		return new CommentDialog("replyComment", "Reply Comment", references, font, progressMonitor);
	}

	@NotNull
	String getText();

	void setText(@Nullable String text);

	/**
	 * Sets what accepting the editor's value does; a dialog opens to take the value.
	 */
	void setOkAction(@NotNull Runnable okAction);
}
