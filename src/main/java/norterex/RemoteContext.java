package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where requests to a hosting service go: the base address of its API, and the remote repository they are about.
 */
public final class RemoteContext {
	@NotNull
	private final GitUrl apiUrl;
	@Nullable
	private final RemoteRef ref;

	public RemoteContext(@NotNull GitUrl apiUrl, @Nullable RemoteRef ref) {
		this.apiUrl = apiUrl;
		this.ref = ref;
	}

	@NotNull
	public static RemoteContext of(@NotNull RemoteContext remote, @NotNull RemoteRef ref) {
		return new RemoteContext(remote.apiUrl, ref);
	}

	/**
	 * The service alone, without the repository.
	 */
	@NotNull
	public RemoteContext getRemote() {
		return ref == null ? this : new RemoteContext(apiUrl, null);
	}

	@NotNull
	public GitUrl getApiUrl() {
		return apiUrl;
	}

	@Nullable
	public RemoteRef getRef() {
		return ref;
	}
}
