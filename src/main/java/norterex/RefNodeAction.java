package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the name of a ref that a pull request node decorates.
 */
public class RefNodeAction extends CheckableAction {
	private final RefNodeInput nodeInput;

	public RefNodeAction(@NotNull RefNodeInput nodeInput, @NotNull RemoteConfig remoteConfig, @NotNull ServiceContext context, @NotNull HostingProviderInfo hostingProvider) {
		super("Copy Branch Name");
		this.nodeInput = nodeInput;
	}

	@Override
	protected void onToggle() {
		final RefName refName = nodeInput.getRefInfo().getRefName();
		if (refName != null) {
			PullRequestAction.copyToClipboard(refName.getShortName());
		}
	}
}
