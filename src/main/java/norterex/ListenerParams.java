package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the branches panel listens: whether to follow refs and remotes, the hosting provider and the state filter;
 * the tree the panel's groups are built into.
 */
final class ListenerParams extends TreeBuilder {
	private final boolean followRefs;
	private final boolean followRemotes;
	@NotNull
	private final HostingProvider router;
	@NotNull
	private final RepoStateFilter filter;

	ListenerParams(boolean followRefs, boolean followRemotes, @NotNull HostingProvider router, @NotNull RepoStateFilter filter) {
		this.followRefs = followRefs;
		this.followRemotes = followRemotes;
		this.router = router;
		this.filter = filter;
	}
}
