/*
 * Titled with the merge request's id and the entry's label, the action opens the target's URL
 * through BrowserLauncher.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a merge request, fetched to a local ref, in the browser.
 */
public final class GitLabCheckableAction extends CheckableAction {
	private final GitLabRefItem item;

	public GitLabCheckableAction(@NotNull GitLabRefItem item, @NotNull RefEntry entry, @NotNull RemoteConfig remote, @NotNull ServiceContext serviceContext,
	                             @NotNull ProviderSettings providerSettings, @NotNull RepositoryContext3 account) {
		super("Open Merge Request !" + item.getTarget().getPullRequestId() + " (" + entry.getLabel() + ") in Browser");
		this.item = item;
		// Disabled from the start when the target has no URL to open.
		setEnabled(item.getTarget().getUrl() != null);
	}

	@Override
	protected void onToggle() {
		BrowserLauncher.open(item.getTarget().getUrl());
	}
}
