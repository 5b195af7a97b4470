package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A configured hosting provider, such as a GitHub or Azure DevOps account.
 */
public abstract class HostingProviderBase {
	private final CommitId id;
	private final ProviderContext providerContext;

	protected HostingProviderBase(@NotNull CommitId id, @NotNull ProviderContext providerContext) {
		this.id = id;
		this.providerContext = providerContext;
	}

	@NotNull
	public CommitId getId() {
		return id;
	}

	public abstract String getDisplayName();

	public abstract HostingSettings getSettings();
}
