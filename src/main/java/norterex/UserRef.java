/*
 * Holds a person's name and an optional email, and renders them as "name <email>", or as the name
 * alone when no email is set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A person as git records them: name and email.
 */
public final class UserRef {
	private final String name;
	@Nullable
	private final String email;

	public UserRef(@NotNull String name, @Nullable String email) {
		this.name = name;
		this.email = email;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public String getEmail() {
		return email;
	}

	@Override
	public String toString() {
		// For example, the name "dev" with the email "dev@host" gives "dev <dev@host>".
		return email != null ? name + " <" + email + ">" : name;
	}
}
