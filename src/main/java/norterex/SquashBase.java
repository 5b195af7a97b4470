/*
 * Squashes a chain of commits into one. toChain orders the selected entries into one parent-child
 * chain, newest first. isApplicable accepts only such a chain whose newest entry's root can be
 * rebased. execute joins the messages, lets the user edit them when editMessage is set, and hands
 * the subclass's operation to the task runner. It relies on isApplicable having accepted the same
 * selection, since it passes toChain's result to Check.notNull.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Squashes a chain of commits of the current branch into one commit, with a message the user may edit.
 */
abstract class SquashBase {
	static final Texts TEXTS = new Texts();

	private final OperationFactory factory;
	private final ActionProgress progress;
	private final OperationContext context;
	private final HelpProvider help;
	private final Preferences prefs;
	private final boolean editMessage;

	SquashBase(@NotNull OperationFactory factory, @NotNull ActionProgress progress, @NotNull OperationContext context, @NotNull HelpProvider help, @NotNull Preferences prefs, boolean editMessage) {
		this.factory = factory;
		this.progress = progress;
		this.context = context;
		this.help = help;
		this.prefs = prefs;
		this.editMessage = editMessage;
	}

	@NotNull
	protected abstract Operation createOperation(@NotNull CommitTarget first, @NotNull CommitTarget second, @NotNull String message, @Nullable CommitTarget parent, @NotNull ActionProgress actionProgress);

	public boolean isApplicable(@NotNull CommitSelection selection) {
		final List<CommitEntry> chain = toChain(selection);
		return chain != null && RebaseSupport.canRebase(chain.get(0).getRoot());
	}

	public void execute(@NotNull CommitSelection selection) {
		final List<CommitEntry> chain = Check.notNull(toChain(selection));
		final CommitEntry newest = chain.get(0);
		final CommitEntry oldest = chain.get(chain.size() - 1);
		final List<String> messages = new ArrayList<>();
		// Walks from oldest to newest, so for a chain C3, C2, C1 the message is C1's, C2's, then
		// C3's, each trimmed and separated by a blank line.
		for (int i = chain.size() - 1; i >= 0; i--) {
			messages.add(chain.get(i).getCommit().getMessage().trim());
		}
		String message = String.join("\n\n", messages);
		if (editMessage) {
			final TaskDialog dialog = new TaskDialog(TEXTS.getTitlePrefix() + newest.getLabel().first, "sgSquashCommits", "Squash Commits", "Squash " + chain.size() + " commits", "Provide the message for the commit that replaces the selected commits.", "Squash", null, null, factory.getSettings(), "squash", help, context.getDialogOwner());
			dialog.setMessage(message);
			// Cancelling ends the command before any operation is built.
			if (!dialog.open()) {
				return;
			}
			message = dialog.getMessage();
		}
		factory.getTaskRunner().execute(createOperation(newest, oldest, message, null, progress), new TaskName("Squash Commits"));
	}

	/**
	 * The selected commits from the newest to the oldest where there are at least two, all with one parent on the main
	 * line, each the only child of the next; else null.
	 */
	@Nullable
	private static List<CommitEntry> toChain(@NotNull CommitSelection selection) {
		// The copy gives the streams below a fixed list to search repeatedly.
		final List<CommitEntry> entries = new ArrayList<>((List<CommitEntry>) selection.getEntries());
		if (entries.size() < 2 || !entries.stream().allMatch(entry -> entry.isRegularCommit() && entry.isOnMainLine())) {
			return null;
		}
		// The start is an entry that no other selected entry is the only child of, which is the
		// newest; if several qualify, the first in selection order wins.
		CommitEntry current = entries.stream().filter(entry -> entries.stream().noneMatch(other -> other.isOnlyChildOf(entry))).findFirst().orElse(null);
		final List<CommitEntry> chain = new ArrayList<>();
		while (current != null) {
			chain.add(current);
			final CommitEntry child = current;
			// Steps to the selected entry whose only child is the current one, so the chain grows
			// toward older commits until no such parent is selected.
			current = entries.stream().filter(child::isOnlyChildOf).findFirst().orElse(null);
		}
		// Any entry not reached, such as one across a gap, rejects the selection: four selected
		// but a chain of three gives null.
		return chain.size() == entries.size() ? chain : null;
	}

	static final class Texts {
		@NotNull
		String getTitlePrefix() {
			return "Commit: ";
		}
	}
}
