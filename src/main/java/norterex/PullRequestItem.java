/*
 * List entry that holds a pull request, which can be replaced in place, together with the notes
 * shown below it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request as the list shows it, with its notes below it.
 */
public final class PullRequestItem implements ListItem {
	private ReviewPullRequest pullRequest;
	private final Platform platform;
	/**
	 * Starts as an empty immutable list until setNotes supplies notes.
	 */
	private List<ReviewNoteItem> notes = Collections.emptyList();

	public PullRequestItem(@NotNull ReviewPullRequest pullRequest, @NotNull Platform platform) {
		this.pullRequest = pullRequest;
		this.platform = platform;
	}

	@NotNull
	public ReviewPullRequest getPullRequest() {
		return pullRequest;
	}

	public void setPullRequest(@NotNull ReviewPullRequest pullRequest) {
		this.pullRequest = pullRequest;
	}

	public void setNotes(@NotNull List<ReviewNoteItem> notes) {
		// The list is copied, so later changes to the caller's list do not reach the item.
		this.notes = new ArrayList<>(notes);
	}
}
