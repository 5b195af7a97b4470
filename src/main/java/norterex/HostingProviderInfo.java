package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A hosting service as the user sees it: its id and what it calls a pull request.
 */
public final class HostingProviderInfo {
	private final String id;
	private final String requestName;
	private final String requestNamePlural;

	public HostingProviderInfo(@NotNull String id, @NotNull String requestName, @NotNull String requestNamePlural) {
		this.id = id;
		this.requestName = requestName;
		this.requestNamePlural = requestNamePlural;
	}

	@NotNull
	public String getName() {
		return id;
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public String getRequestName() {
		return requestName;
	}

	@NotNull
	public String getRequestNamePlural() {
		return requestNamePlural;
	}
}
