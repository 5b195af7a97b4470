/*
 * Builds a view of a stored pull-request entry from a set of refs. It records whether the source
 * and target branches exist and takes the head commit from the source branch, or else the last
 * recorded version. The remaining versions become the additional commits. The ownership and
 * reviewer queries compare the entry with the user given, and answer false when that user is null.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request kept in the repository: its branches, the commits it was at and its notes.
 */
public final class ReviewPullRequest {
	private final ReviewEntry entry;
	private final List<ReviewNote> notes;
	@Nullable
	private final Author user;
	private final ReviewBranch sourceBranch;
	private final ReviewBranch targetBranch;
	private final List<CommitId> commits;
	private final List<CommitId> additionalCommits;

	public ReviewPullRequest(@NotNull ReviewEntry entry, @NotNull List<ReviewNote> notes, @Nullable Author user, @NotNull Set<RefList2> refs) {
		this.entry = entry;
		this.notes = new ArrayList<>(notes);
		this.user = user;
		// findBranch prefers a local branch over a remote one with the same name; for example,
		// with both "origin/feature" and "feature" present, the local one wins in any order.
		final RefList2 source = findBranch(entry.getSourceBranch(), refs);
		this.sourceBranch = new ReviewBranch(entry.getSourceBranch(), source != null);
		this.targetBranch = new ReviewBranch(entry.getTargetBranch(), findBranch(entry.getTargetBranch(), refs) != null);
		final List<CommitId> versions = entry.getVersions();
		// For example, versions [a, b, c] with no source branch give head c and additional commits
		// [a, b]; with the source branch at d, head is d and the additional commits are [a, b, c].
		final CommitId head = source != null ? source.getCommitId() : versions.isEmpty() ? null : versions.get(versions.size() - 1);
		this.commits = head != null ? Collections.singletonList(head) : Collections.emptyList();
		this.additionalCommits = new ArrayList<>(versions);
		// removeAll drops the head from the versions only when it was recorded as a version.
		this.additionalCommits.removeAll(commits);
	}

	@NotNull
	public ReviewId getId() {
		return entry.getId();
	}

	/**
	 * The commit the source branch is at now.
	 */
	@NotNull
	public List<CommitId> getCommits() {
		return commits;
	}

	/**
	 * The earlier versions of the pull request.
	 */
	@NotNull
	public List<CommitId> getAdditionalCommits() {
		return Collections.unmodifiableList(additionalCommits);
	}

	@NotNull
	public List<ReviewNote> getNotes() {
		return Collections.unmodifiableList(notes);
	}

	@NotNull
	public ReviewBranch getSourceBranch() {
		return sourceBranch;
	}

	@NotNull
	public ReviewBranch getTargetBranch() {
		return targetBranch;
	}

	@NotNull
	public PullRequestDetails getDetails() {
		return new PullRequestDetails(entry);
	}

	@NotNull
	public String getState() {
		return entry.getState();
	}

	public boolean isOutdated() {
		// Every state other than "open", resolved included, counts as outdated.
		return !"open".equals(entry.getState());
	}

	public boolean isCreatedByMe() {
		return user != null && user.getEmail().equals(entry.getAuthor().getEmail());
	}

	public boolean isAssignedToMe() {
		// A reviewer matches on either the user's email or the user's name.
		return user != null && (entry.getReviewers().contains(user.getEmail()) || entry.getReviewers().contains(user.getName()));
	}

	public boolean isDraft() {
		return entry.isDraft();
	}

	public boolean isWorkInProgress() {
		// Case-sensitive prefix check, so "wip" does not match.
		return entry.getTitle().startsWith("WIP");
	}

	@Nullable
	private static RefList2 findBranch(@NotNull String name, @NotNull Set<RefList2> refs) {
		RefList2 found = null;
		for (RefList2 ref : refs) {
			// A match replaces the one found only while that one is remote; among several remote
			// matches the last one wins.
			if (ref.getRef().getBranchName().equals(name) && (found == null || found.getRef().isRemote())) {
				found = ref;
			}
		}
		return found;
	}
}
