/*
 * Reads the HEAD commit's note, lets the user edit it, and writes the result back as a background
 * job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Replaces the note of the HEAD commit with the text the user edits.
 */
public final class EditNoteCommand extends RepositoryJobCommand {
	public EditNoteCommand(@NotNull ServiceContext context) {
		super("Edit Note", context);
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		final String current = read(state, git -> git.readNote("HEAD"));
		// A commit without a note can't be edited here, so the user is told to add one first.
		if (current == null) {
			MessageDialogs.showError("Edit Note", "The commit has no note", "Add a note to the last commit first.", context.getDialogOwner());
			return;
		}
		final String note = askText("sgEditNote", "Edit the note of the last commit", "Enter the new note.", "Note", current);
		// A null answer means the dialog was cancelled, and the note stays as it was.
		if (note != null) {
			runJob(state, (git, reporter, clientFlags) -> git.setNote("HEAD", note, reporter));
		}
	}
}
