/*
 * Holds a name, an email address and a date, set once in the constructor and returned as they are
 * by the getters.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Who wrote or changed a review entry, and when.
 */
public final class Author {
	private final String name;
	private final String email;
	private final Date date;

	public Author(@NotNull String name, @NotNull String email, @NotNull Date date) {
		this.name = name;
		this.email = email;
		this.date = date;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getEmail() {
		return email;
	}

	@NotNull
	public Date getDate() {
		return date;
	}
}
