package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A comment shown on a commit of the Log, with the label of the account it was read through.
 */
public class BranchItem {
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

	@NotNull
	public String getLabel() {
		return label;
	}

	@NotNull
	public Platform getPlatform() {
		return platform;
	}
}
