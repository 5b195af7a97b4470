package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository that a hosting service lists for cloning: its name, owner (if the service tells it) and clone URL.
 */
public class RemoteRepository {
	@NotNull
	private final String name;
	@Nullable
	private final String owner;
	@NotNull
	private final String url;

	public RemoteRepository(@NotNull String name, @Nullable String owner, @NotNull String url) {
		this.name = name;
		this.owner = owner;
		this.url = url;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public String getOwner() {
		return owner;
	}

	@NotNull
	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return name + " (" + url + ")";
	}
}
