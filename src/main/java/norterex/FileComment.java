/*
 * Wraps a review comment entry for the review and log views, adding the reviewer list and the own,
 * mentioned and editable flags. Text, author and date come from the entry. The deleted state of
 * the underlying entry overrides the editable flag.
 */
package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A review comment on a commit as a whole or on one of its files.
 */
public class FileComment implements ReviewCommentItem, LogComment {
	private final CommentEntry entry;
	private final List<String> reviewers;
	private final boolean own;
	private final boolean mentioned;
	private final boolean editable;
	private final ReviewCommentContext context;

	public FileComment(@NotNull CommentEntry entry, @NotNull List<String> reviewers, boolean own, boolean mentioned, boolean editable, @NotNull ReviewCommentContext context) {
		this.entry = entry;
		// The reviewer list is copied, so later changes to the caller's list do not show here.
		this.reviewers = new ArrayList<>(reviewers);
		this.own = own;
		this.mentioned = mentioned;
		this.editable = editable;
		this.context = context;
	}

	@NotNull
	@Override
	public CommentEntry getEntry() {
		return entry;
	}

	@NotNull
	@Override
	public String getText() {
		return entry.getText();
	}

	public boolean isOwn() {
		return own;
	}

	public boolean isMentioned() {
		return mentioned;
	}

	public boolean isEditable() {
		// A deleted comment is never editable, whatever flag it was created with.
		return editable && !entry.getEntry().isDeleted();
	}

	public boolean isDeleted() {
		return entry.getEntry().isDeleted();
	}

	@NotNull
	@Override
	public AuthorIdentity getAuthor() {
		// The identity is built from the entry author's email and name, with null as its third
		// part.
		return new AuthorIdentity(entry.getAuthor().getEmail(), entry.getAuthor().getName(), null);
	}

	@NotNull
	@Override
	public Date getDate() {
		return entry.getAuthor().getDate();
	}

	@Override
	public void writeTo(@NotNull OutputSink sink) {
		// Writes the comment text with the default platform's settings.
		ContentWriter.write(entry.getText(), sink, Platform.DEFAULT);
	}
}
