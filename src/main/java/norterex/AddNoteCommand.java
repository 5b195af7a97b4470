package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a note to the HEAD commit; the dialog offers the note entered last, kept in the dialog settings.
 */
public final class AddNoteCommand extends RepositoryJobCommand {
	static final String LAST_NOTE_KEY = "notes.add.last";

	@NotNull
	private final PreferenceStore dialogSettings;

	public AddNoteCommand(@NotNull ServiceContext context, @NotNull PreferenceStore dialogSettings) {
		super("Add Note", context);
		this.dialogSettings = dialogSettings;
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		final String note = askText("sgAddNote", "Add a note to the last commit", "The note is kept beside the commit; the commit stays as it is.", "Note",
				dialogSettings.getString(LAST_NOTE_KEY, null));
		if (note != null) {
			dialogSettings.setString(LAST_NOTE_KEY, note);
			runJob(state, (git, reporter, clientFlags) -> git.setNote("HEAD", note, reporter));
		}
	}
}
