package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git remote as the repository's configuration declares it.
 */
public final class RemoteEntry implements Remote {
	private final String name;
	private final GitUrl url;

	public RemoteEntry(@NotNull String name, @NotNull GitUrl url) {
		this.name = name;
		this.url = url;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Override
	@NotNull
	public GitUrl getUrl() {
		return url;
	}

	@Override
	@NotNull
	public RemoteDescriptor getDescriptor() {
		return new RemoteDescriptor("remote", name);
	}

	@Override
	@Nullable
	public ServerEntry getServer() {
		return null;
	}

	@Override
	public String toString() {
		return name + " " + url;
	}
}
