/*
 * Pairs a user with an instant as a commit's author; toString joins the user's text and the
 * instant with one space.
 */
package norterex;

import java.time.Instant;

import org.jetbrains.annotations.NotNull;

/**
 * Who authored a commit, and when.
 */
public final class AuthorIdent {
	private final UserRef author;
	private final Instant time;

	public AuthorIdent(@NotNull UserRef author, @NotNull Instant time) {
		this.author = author;
		this.time = time;
	}

	@NotNull
	public Instant getTime() {
		return time;
	}

	@Override
	public String toString() {
		return author + " " + time;
	}
}
