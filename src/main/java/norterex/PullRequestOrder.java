/*
 * Sorts by the author date of each pull request's description entry, reversed so that later dates
 * come first.
 */
package norterex;

import java.util.Comparator;

/**
 * Pull requests newest first.
 */
public final class PullRequestOrder {
	public static final Comparator<ReviewPullRequest> ORDER = Comparator.comparing((ReviewPullRequest pr) -> pr.getDetails().getDescription().getAuthor().getDate()).reversed();

	private PullRequestOrder() {
	}
}
