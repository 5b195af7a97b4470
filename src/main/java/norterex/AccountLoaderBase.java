package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the repository a Git URL names at a hosting service, for one account.
 */
abstract class AccountLoaderBase {
	@NotNull
	protected final Object account;

	protected AccountLoaderBase(@NotNull Object account) {
		this.account = account;
	}

	/**
	 * The hosted repository of the URL, or null where the account has none for it.
	 */
	@Nullable
	protected abstract RepositoryItem findRepository(@NotNull GitUrl url, @NotNull ProgressMonitor progress) throws GitException, IOException;
}
