package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a pull request's entry says about it: its id and its description.
 */
public final class PullRequestDetails {
	private final ReviewEntry entry;

	public PullRequestDetails(@NotNull ReviewEntry entry) {
		this.entry = entry;
	}

	@NotNull
	public ReviewId getReviewId() {
		return entry.getId();
	}

	@NotNull
	public ReviewEntry getDescription() {
		return entry;
	}

	@Override
	public String toString() {
		return entry.getTitle();
	}
}
