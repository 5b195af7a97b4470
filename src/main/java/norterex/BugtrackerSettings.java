package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The login of a bug tracker: the user name, the password's store and a message for the user.
 */
public final class BugtrackerSettings {
	private final PasswordStore passwordStore;
	@Nullable
	private String userName;
	@Nullable
	private String message;

	public BugtrackerSettings(@NotNull PasswordStore passwordStore) {
		this.passwordStore = passwordStore;
	}

	@Nullable
	public String getUserName() {
		return userName;
	}

	public void setUserName(@Nullable String userName) {
		this.userName = userName;
	}

	@Nullable
	public String getMessage() {
		return message;
	}

	public void setMessage(@Nullable String message) {
		this.message = message;
	}

	@NotNull
	public PasswordStore getPasswordStore() {
		return passwordStore;
	}
}
