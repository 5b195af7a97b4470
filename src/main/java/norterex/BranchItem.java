package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment shown on a commit of the Log, with the label of the account it was read through.
 */
public class BranchItem implements CommitLink, LogComment {
	private final Object comment;
	private final String label;
	private final Platform platform;

	public BranchItem(@NotNull Object comment, @NotNull String label, @NotNull Platform platform) {
		this.comment = comment;
		this.label = label;
		this.platform = platform;
	}

	/**
	 * The comment, as the type the caller reads it as: each hosting service's own comments, or an
	 * {@link ItemRef} for the Log's comment actions.
	 */
	@NotNull
	@SuppressWarnings("unchecked")
	public <T> T getComment() {
		return (T) comment;
	}

	/**
	 * The comment as the Log's comment actions take it.
	 */
	@NotNull
	public ItemRef getNode() {
		return (ItemRef) comment;
	}

	@NotNull
	@Override
	public AuthorIdentity getAuthor() {
		return getNode().getAuthor();
	}

	@NotNull
	@Override
	public Date getDate() {
		return getNode().getDate();
	}

	@Override
	public void writeTo(@NotNull OutputSink sink) {
		getNode().writeTo(sink);
	}

	@NotNull
	public String getLabel() {
		return label;
	}

	@NotNull
	public Platform getPlatform() {
		return platform;
	}

	/**
	 * The repository of the comment, null for a comment without one.
	 */
	@Nullable
	public Reference getReference() {
		return comment instanceof ItemRef ? ((ItemRef) comment).getReference() : null;
	}
}
