/*
 * Collects the distinct authors of the repository's review entries once, then finds which of them
 * a text mentions. create loads the entries and adds each author to a LinkedHashSet, which drops
 * duplicates by name and email and keeps the order they were first seen in. getReviewers scans
 * that set again on each call.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The people who wrote the repository's review entries, to find those a text mentions as "@name" or "@email".
 */
public final class ReviewerIndex {
	private final Set<ReviewerEntry> reviewers;

	private ReviewerIndex(@NotNull Set<ReviewerEntry> reviewers) {
		this.reviewers = reviewers;
	}

	@NotNull
	public static ReviewerIndex create(@NotNull CommitRequest git) throws GitException {
		final Set<ReviewerEntry> reviewers = new LinkedHashSet<>();
		for (ReviewEntry entry : ReviewUtil.loadEntries(null, null, null, Collections.emptySet(), null, git)) {
			reviewers.add(new ReviewerEntry(entry.getAuthor().getName(), entry.getAuthor().getEmail()));
		}
		return new ReviewerIndex(reviewers);
	}

	@NotNull
	public List<ReviewerEntry> getReviewers(@NotNull String text) {
		final List<ReviewerEntry> mentioned = new ArrayList<>();
		for (ReviewerEntry reviewer : reviewers) {
			// These are plain substring checks, so "@ann" also matches a text holding "@anna". A
			// reviewer mentioned by both email and name is still added only once, because the or
			// stops at the first match.
			if (text.contains("@" + reviewer.getEmail()) || text.contains("@" + reviewer.getName())) {
				mentioned.add(reviewer);
			}
		}
		return mentioned;
	}
}
