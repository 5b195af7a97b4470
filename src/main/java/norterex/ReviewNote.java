package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A note written on a pull request as a whole.
 */
public final class ReviewNote {
	private final ReviewEntry entry;

	public ReviewNote(@NotNull ReviewEntry entry) {
		this.entry = entry;
	}

	@NotNull
	public Author getAuthor() {
		return entry.getAuthor();
	}

	@NotNull
	public String getContent() {
		return entry.getText();
	}
}
