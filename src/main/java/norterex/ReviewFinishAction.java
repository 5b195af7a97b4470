/*
 * Lists the stored review entries that are non-deleted pull requests in state "open", and offers
 * them in a choice dialog as "title into target branch". It then submits a ReviewChange that
 * replaces the chosen entry with its resolved copy. A read failure ends with an error message, and
 * an empty list ends with a notice instead of the dialog. The two lists are filled side by side,
 * so the dialog's index picks the entry.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Finishes one of the open reviews of the repository in view, which the user picks: marks it resolved.
 */
final class ReviewFinishAction extends ReviewCommand {
	private static final String title = "Finish Review";

	ReviewFinishAction(@NotNull ReadWriteLockSource lockSource, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, mainContext);
	}

	@Override
	protected void execute(@NotNull RepoState repository) {
		// Index i of items always describes open.get(i); the dialog result relies on this pairing.
		final List<ReviewEntry> open = new ArrayList<>();
		final List<String> items = new ArrayList<>();
		try {
			// With every filter null and no exclusions, all stored entries are read, and the loop
			// does the selecting.
			for (ReviewEntry entry : ReviewUtil.loadEntries(null, null, null, Set.of(), null, new GitCommitRequest(repository.getRootPath()))) {
				if (entry.getKind() == ReviewEntry.Kind.PULL_REQUEST && !entry.isDeleted() && "open".equals(entry.getState())) {
					open.add(entry);
					items.add(entry.getTitle() + " into " + entry.getTargetBranch());
				}
			}
		} catch (GitException e) {
			MessageDialogs.showError(title, "Failed to read the reviews", String.valueOf(e.getMessage()), mainContext.getWindow());
			return;
		}
		if (open.isEmpty()) {
			MessageDialogs.showInformation("sgFinishReview", title, "There is no open review.", "", false, mainContext.getWindow());
			return;
		}
		final ChoiceDialog dialog = new ChoiceDialog("sgFinishReview", title, "Which review is finished?", "", items, 0, mainContext.getWindow());
		dialog.open(index -> {
			// A negative index is treated as no choice, so nothing is submitted.
			if (index < 0) {
				return;
			}
			// The resolved copy is built with the user that ReviewChange passes in, from the list
			// as it was when the dialog opened.
			new ReviewChange(mainContext, repository, mainContext.getWindow(), user -> List.of(open.get(index).asResolved(user))).submit(title);
		});
	}
}
