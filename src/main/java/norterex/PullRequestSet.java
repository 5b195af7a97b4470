/*
 * Builds the pull requests from review entries. It turns each entry the filter accepts into a pull
 * request carrying the entries that match it as notes. It then returns them with or without the
 * outdated ones.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull requests the repository keeps, each with its notes.
 */
public final class PullRequestSet {
	private final List<ReviewPullRequest> pullRequests;

	private PullRequestSet(@NotNull List<ReviewPullRequest> pullRequests) {
		this.pullRequests = pullRequests;
	}

	@NotNull
	public static PullRequestSet create(@NotNull Collection<ReviewEntry> entries, @Nullable Author user, @NotNull Set<RefList2> refs, @NotNull CommitRequest git) {
		final List<ReviewPullRequest> pullRequests = new ArrayList<>();
		for (ReviewEntry entry : entries) {
			// Only entries that EntryFilter matches become pull requests. The rest are skipped
			// here but can still be picked up as notes below.
			if (EntryFilter.match(entry) == null) {
				continue;
			}
			final List<ReviewNote> notes = new ArrayList<>();
			// Each pull request scans every entry for notes matching its id. With 100 entries and
			// all of them pull requests, that is 10,000 match checks.
			for (ReviewEntry note : entries) {
				if (EntryMatcher.match(note, Set.of(entry.getId())) != null) {
					notes.add(new ReviewNote(note));
				}
			}
			pullRequests.add(new ReviewPullRequest(entry, notes, user, refs));
		}
		return new PullRequestSet(pullRequests);
	}

	/**
	 * The pull requests, the outdated ones only where asked for.
	 */
	@NotNull
	public List<ReviewPullRequest> getPullRequests(boolean withOutdated) {
		final List<ReviewPullRequest> result = new ArrayList<>();
		for (ReviewPullRequest pr : pullRequests) {
			// With withOutdated false, outdated pull requests are left out. A new list is built on
			// each call, so callers may change it.
			if (withOutdated || !pr.isOutdated()) {
				result.add(pr);
			}
		}
		return result;
	}

	@Nullable
	public ReviewPullRequest find(@NotNull ReviewId id, boolean withOutdated) {
		// Searches only the filtered list, so an outdated pull request is found only when
		// withOutdated is true. Returns null when no pull request has the id.
		for (ReviewPullRequest pr : getPullRequests(withOutdated)) {
			if (pr.getId().equals(id)) {
				return pr;
			}
		}
		return null;
	}
}
