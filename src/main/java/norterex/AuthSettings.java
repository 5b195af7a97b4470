package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The login given to a server or proxy that asks for a user name and password.
 */
public final class AuthSettings {
	@Nullable
	private final String user;
	@Nullable
	private final String password;

	public AuthSettings(@Nullable String user, @Nullable String password) {
		this.user = user;
		this.password = password;
	}

	@Nullable
	public String getUser() {
		return user;
	}

	@Nullable
	public String getPassword() {
		return password;
	}
}
