package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting service as the preferences list it: its id, name, description and, for a service of
 * one server, that server's address.
 */
public final class ServiceInfo {
	private final String id;
	private final String name;
	private final String description;
	@Nullable
	private final String url;

	public ServiceInfo(@NotNull String id, @NotNull String name, @NotNull String description, @Nullable String url) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.url = url;
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getDescription() {
		return description;
	}

	@Nullable
	public String getUrl() {
		return url;
	}
}
