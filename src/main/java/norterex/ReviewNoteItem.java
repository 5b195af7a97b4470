package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A note on a pull request as the list shows it.
 */
public final class ReviewNoteItem implements ListItem {
	private final ReviewNote note;
	private final ReviewPullRequest pullRequest;
	private final Platform platform;

	public ReviewNoteItem(@NotNull ReviewNote note, @NotNull ReviewPullRequest pullRequest, @NotNull Platform platform) {
		this.note = note;
		this.pullRequest = pullRequest;
		this.platform = platform;
	}

	/**
	 * Writes "author, date" of the note.
	 */
	public static void writeHeader(@NotNull ReviewNote note, @NotNull OutputSink out, @NotNull DateFormatSource settings) {
		out.append(note.getAuthor().getName());
		out.append(", ");
		out.append(settings.getFormats().getDateFormat().format(note.getAuthor().getDate()));
	}
}
