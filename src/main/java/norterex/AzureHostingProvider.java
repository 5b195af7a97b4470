/*
 * Holds an Azure hosting provider's display name and settings, which stay null until apply copies
 * them from commit info, plus credentials assigned separately through the setter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class AzureHostingProvider extends HostingProviderBase {
	private HostingSettings settings;
	private String displayName;
	private HostingCredentials credentials;

	public AzureHostingProvider(@NotNull CommitId id, @NotNull ProviderContext providerContext) {
		super(id, providerContext);
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public HostingSettings getSettings() {
		return settings;
	}

	public void apply(@NotNull CommitInfo commitInfo) {
		// The display name is passed through DisplayNames.clean instead of being stored as given.
		this.displayName = DisplayNames.clean(commitInfo.getName());
		this.settings = commitInfo.getSettings();
	}

	public HostingCredentials getCredentials() {
		return credentials;
	}

	public void setCredentials(HostingCredentials credentials) {
		this.credentials = credentials;
	}
}
