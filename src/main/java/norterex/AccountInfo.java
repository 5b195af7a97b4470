package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The profile of a signed-in user at a hosting service: the user's id, e-mail and the accounts
 * (organizations) the user belongs to.
 */
public final class AccountInfo {
	@Nullable
	public final String userId;
	@Nullable
	public final String email;
	@NotNull
	public final Collection<String> accounts;

	public AccountInfo(@Nullable String userId, @Nullable String email, @NotNull Collection<String> accounts) {
		this.userId = userId;
		this.email = email;
		this.accounts = accounts;
	}
}
