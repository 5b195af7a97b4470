/*
 * Offers every root of every selected repository in a choice dialog and passes the chosen root to
 * the bookmark sink as a reveal selection. The three lists are filled side by side, so a dialog
 * index picks the matching entry and root.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Goes to a root of the selected repositories that the user picks: the views that show it select it.
 */
final class BookmarkAction extends Command {
	@NotNull
	private final ActionContext applyContext;
	@NotNull
	private final BookmarkSink bookmarkSink;

	BookmarkAction(@NotNull ActionContext applyContext, @NotNull BookmarkSink bookmarkSink) {
		this.applyContext = applyContext;
		this.bookmarkSink = bookmarkSink;
	}

	@Override
	protected void execute() {
		final List<RepositoryEntry> entries = new ArrayList<>();
		final List<RepositoryRoot> roots = new ArrayList<>();
		final List<String> items = new ArrayList<>();
		for (RepositoryEntry entry : applyContext.getSelectedRepositories()) {
			for (RepositoryRoot root : entry.getRoots()) {
				entries.add(entry);
				roots.add(root);
				items.add(entry.getFullName() + ": " + root.getPath());
			}
		}
		// Without any roots no dialog is shown.
		if (items.isEmpty()) {
			return;
		}
		final ChoiceDialog dialog = new ChoiceDialog("sgBookmarks", "Bookmarks", "Go to the root:", "", items, 0,
		                                             new ProgressMonitor(ShellProvider.getActiveShell()));
		dialog.open(index -> {
			// An index below 0 means nothing was chosen, so nothing is selected.
			if (index < 0) {
				return;
			}
			bookmarkSink.select(entries.get(index), Collections.singleton(new RootSelection(roots.get(index).getId(), SelectionKind.REVEAL)));
		});
	}
}
