/*
 * Provides a Log hosting provider that recognizes a repository by comparing its origin's host with
 * a fixed host, ignoring case. It links commits to pages built from the origin's host, its path
 * without ".git" and a fixed segment. serves is the one host test, used by updateRepository,
 * updateNode and getCommitUrl, and getOrigin reads the origin afresh on each call. updateNode also
 * asks the review panels, once setRegistry has supplied them, to show a selected served
 * repository. Apart from providerFor and getRequestTypeName, the remaining methods answer empty,
 * false or null, or do nothing.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting service in the Log: it claims the repositories whose origin the service hosts and links their
 * commits to the service's pages. The service's pull requests and their comments are not read here, so it
 * lists, paints and offers nothing of them.
 */
abstract class HostedReviews implements HostingProvider {
	/**
	 * Only its request name is read, by getRequestTypeName.
	 */
	private final HostingProviderInfo service;
	/**
	 * Used only in serves; links take the origin's own host instead.
	 */
	private final String host;
	/**
	 * Placed between the repository path and the hash in getCommitPage.
	 */
	private final String commitsPage;
	/**
	 * Null until setRegistry runs; while it is null, updateNode selects nothing.
	 */
	@Nullable
	private ReviewPanels panels;

	/**
	 * A service at the given host, whose page of a commit is "https://host/owner/name/commitsPage/hash".
	 */
	HostedReviews(@NotNull HostingProviderInfo service, @NotNull String host, @NotNull String commitsPage) {
		this.service = service;
		this.host = host;
		this.commitsPage = commitsPage;
	}

	/**
	 * True where the service hosts the repository at the given origin.
	 */
	protected boolean serves(@NotNull GitUrl origin) {
		// Case is ignored, so an origin host "Host" matches a provider host "host".
		return host.equalsIgnoreCase(origin.getHost(false));
	}

	/**
	 * The service's page of the commit with the given hash in the repository at the given origin.
	 */
	@Nullable
	protected String getCommitPage(@NotNull GitUrl origin, @NotNull String hash) {
		return "https://" + origin.getHost(true) + "/" + getRepositoryPath(origin) + "/" + commitsPage + "/" + hash;
	}

	/**
	 * The repository's path on the service, such as "owner/name" for "https://host/owner/name.git".
	 */
	@NotNull
	static String getRepositoryPath(@NotNull GitUrl origin) {
		final PathPrefix path = origin.getPath();
		// A URL without a path gives an empty path, which leaves an empty segment between the host
		// and the commits page.
		final String text = path != null ? path.asString() : "";
		// Only a lowercase ".git" suffix is cut, four characters long: "owner/name.git" gives
		// "owner/name", while "owner/name.GIT" is kept as it is.
		return text.endsWith(".git") ? text.substring(0, text.length() - 4) : text;
	}

	/**
	 * The Log's review panels, which show the repository this provider serves once its node is selected.
	 */
	void setRegistry(@NotNull ReviewPanels panels) {
		this.panels = panels;
	}

	@NotNull
	private static GitUrl getOrigin(@NotNull Repository3 repository) {
		// Builds a new snapshot from the repository root on each call; no origin is cached here.
		return new RepositorySnapshot(repository.getRootPath()).getOrigin().getUrl();
	}

	@Override
	@Nullable
	public HostingProvider providerFor(@NotNull Repository3 repository) {
		// Claims every repository without checking its origin; the host check happens in
		// updateRepository, updateNode and getCommitUrl.
		return this;
	}

	@Override
	public boolean updateRepository(@NotNull RepositorySnapshot repo, boolean flag) {
		// The flag is ignored; the answer depends only on whether serves accepts the snapshot's
		// origin URL.
		return serves(repo.getOrigin().getUrl());
	}

	@Override
	public boolean updateNode(@NotNull LogContext node, @NotNull CommitRequest tree, boolean expanded, boolean selected) {
		final Repository3 repository = node.getStatus();
		// Returns false for an unserved origin before the panels are touched.
		if (!serves(getOrigin(repository))) {
			return false;
		}
		// An unselected node, or a provider whose panels are not set yet, still returns true but
		// changes no panel.
		if (selected && panels != null) {
			panels.select(repository.getRootPath());
		}
		return true;
	}

	@Override
	public void notifyNodeChange(@NotNull LogContext node, @NotNull TreeBuilder2 builder) {
	}

	@Override
	@Nullable
	public ProviderView createViewFor(@NotNull Repository3 repository, @NotNull ViewHost committer) {
		return null;
	}

	@Override
	@Nullable
	public ProviderPanel createPanel(@NotNull Repository3 repository, @NotNull PanelOptions options) {
		return null;
	}

	@Override
	@NotNull
	public List collectItems(@NotNull Repository3 repository, @NotNull Set leftSelection, @NotNull RefFilter rightSelection, @NotNull Set callback) {
		return Collections.emptyList();
	}

	@Override
	public void populateList(@NotNull Repository3 repository, @NotNull List<ListItem> views, @NotNull ListFilter filter) {
	}

	@Override
	public void handleEvent(@NotNull LogModel event) {
	}

	@Override
	public String getRequestTypeName(@NotNull Repository3 params) {
		// The repository argument is not used; every repository gets the same name.
		return service.getRequestName();
	}

	@Override
	public boolean canHandle(@NotNull Repository3 repository, @NotNull ActionContext p) {
		return false;
	}

	@Override
	@NotNull
	public List getItems(@NotNull Repository3 repository) {
		return Collections.emptyList();
	}

	@Override
	@NotNull
	public List getItemsFor(@NotNull Repository3 repository, @NotNull CommitId crossReferenceType) {
		return Collections.emptyList();
	}

	@Override
	public void describe(@NotNull Repository3 repository, @NotNull CommitId revInfoImpl, @NotNull OutputSink output) {
	}

	@Override
	@Nullable
	public String getLabel(@NotNull Repository3 repository, @NotNull CommitLink gitRevInfo) {
		return null;
	}

	@Override
	public boolean supports(@NotNull Repository3 repository, @NotNull CommitId r) {
		return false;
	}

	@Override
	public boolean isEnabled(@NotNull Repository3 repository, @NotNull CommitId node) {
		return false;
	}

	@Override
	public boolean canPerform(@NotNull Repository3 repository, @NotNull CommitLink tracking) {
		return false;
	}

	@Override
	public boolean isAllowed(@NotNull Repository3 repository, @NotNull CommitLink r) {
		return false;
	}

	@Override
	public boolean isVisible(@NotNull Repository3 repository, @NotNull CommitLink tracker) {
		return false;
	}

	@Override
	@NotNull
	public List listChildren(@NotNull Repository3 repository, @NotNull GraphNode parent) {
		return Collections.emptyList();
	}

	@Override
	public boolean accepts(@NotNull Repository3 repository, @NotNull List<CommitLink> ids) {
		return false;
	}

	@Override
	public void addListener(@NotNull ProviderListener listener) {
	}

	@Override
	public void removeListener(@NotNull ProviderListener listener) {
	}

	@Override
	@NotNull
	public List listFor(@NotNull RepositoryScope handlerFactory, @NotNull ActionContext branch) {
		return Collections.emptyList();
	}

	/**
	 * Nothing is painted: false for every row and item.
	 */
	@Override
	public boolean paintItem(@NotNull Repository3 repository, int row, int index, int count, ViewItem branch, GC state, PaintContext graphics) {
		return false;
	}

	@Override
	public boolean canDrop(@NotNull RemoteConfig remote, @NotNull ViewItem dropData) {
		return false;
	}

	@Override
	public boolean dropItem(@NotNull RemoteConfig remote, @NotNull ViewItem r, @NotNull DropOptions offsetCriteria) {
		return false;
	}

	@Override
	public boolean dropData(@NotNull RemoteConfig remote, @NotNull Object dropData, int commit, int state, @NotNull DropOptions options, boolean dryRun) {
		return false;
	}

	@Override
	public boolean isActive(@NotNull Repository3 repository) {
		return false;
	}

	@Override
	public boolean isChanged(@NotNull Repository3 repository, @NotNull RefName currentBranch, @Nullable RefName k1) {
		return false;
	}

	@Override
	public boolean isChangedFor(@NotNull RemoteConfig remote, @NotNull RefName currentBranch, @Nullable RefName maybe) {
		return false;
	}

	@Override
	public void buildMenu(@NotNull RemoteConfig remote, @NotNull List<ViewItem> dom, @NotNull MenuFiller se, @NotNull ActionSource actionSource) {
	}

	@Override
	@Nullable
	public List getActions(@NotNull RemoteConfig remoteConfig, @NotNull GraphNode graphNode) {
		return null;
	}

	@Override
	@Nullable
	public String getCommitUrl(@NotNull Repository3 repository, @NotNull CommitId commitData) {
		final GitUrl origin = getOrigin(repository);
		// Null for a repository whose origin is on another host; otherwise the page getCommitPage
		// builds from the commit's hash.
		return serves(origin) ? getCommitPage(origin, commitData.getHash()) : null;
	}

	@Override
	public boolean matches(@NotNull Repository3 remote, @NotNull String pattern) {
		// No pattern matches any repository here.
		return false;
	}
}
