/*
 * Holds a reviewer's name and email as an immutable value; two entries are equal only when both
 * strings match, and the hash uses the same two fields, so entries work as set or map keys.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Someone who takes part in the repository's reviews.
 */
public final class ReviewerEntry {
	private final String name;
	private final String email;

	public ReviewerEntry(@NotNull String name, @NotNull String email) {
		this.name = name;
		this.email = email;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getEmail() {
		return email;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ReviewerEntry && ((ReviewerEntry) obj).name.equals(name) && ((ReviewerEntry) obj).email.equals(email);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, email);
	}
}
