/*
 * Presents several delegate hosting providers as one. updateRepository and updateNode are offered
 * to every delegate, and the first delegate that accepts claims the repository's root path in a
 * synchronized map. The remaining query and action calls look up the claiming delegate by root
 * path and forward to it. When no delegate has claimed the path, they answer with an empty list,
 * false, null or a default label. Delegate notifications are re-fired to the router's own listener
 * lists, with the router as source.
 */
package norterex;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryRouter implements HostingProvider {
	/**
	 * A fixed-size list backed by the constructor's array, kept in the given order. That order
	 * decides which delegate wins a claim.
	 */
	private final List delegates;
	private final ListenerList commitListeners = new ListenerList();
	private final ListenerList changeListeners = new ListenerList();
	// remembers which delegate claimed each repository root
	private final Map pathProviders = new HashMap();

	/**
	 * With no providers the router never claims any path, so every lookup falls back to its
	 * default answer.
	 */
	public RepositoryRouter(HostingProvider... providers) {
		delegates = Arrays.asList(providers);
		for (HostingProvider provider : providers) {
			provider.removeListener(o -> {
				changeListeners.fire(this);
			});
		}
		for (HostingProvider provider : providers) {
			// Each delegate's notifications are re-fired on commitListeners with the router as
			// source, so subscribers need not know which delegate fired.
			provider.addListener(event -> commitListeners.fire(this));
		}
	}

	@Override
	@Nullable
	public HostingProvider providerFor(@NotNull Repository3 repository) {
		// Returns the delegate that last claimed the repository's root path, or null if none has.
		return findProvider(repository);
	}

	@Override
	public boolean updateRepository(@NotNull RepositorySnapshot repo, boolean flag) {
		// Every delegate is called, even after one accepts, so each one sees the update. The flag
		// is passed as given only until a delegate returns true, and as false after that. Example:
		// with delegates A, B, C and flag true, A gets true and returns false; B gets true,
		// returns true and becomes the match; C gets false.
		HostingProvider match = null;
		for (HostingProvider provider : (List<HostingProvider>) delegates) {
			boolean b = provider.updateRepository(repo, match == null && flag);
			if (b && match == null) match = provider;
		}
		// The first accepting delegate is recorded under the root path. If none accepts, any
		// earlier claim for that path is removed and false is returned.
		return storeProvider(repo.getRepository(), match);
	}

	@Override
	public boolean updateNode(@NotNull LogContext node, @NotNull CommitRequest tree, boolean expanded, boolean selected) {
		HostingProvider match = null;
		for (HostingProvider child : (List<HostingProvider>) delegates) {
			// Same claim rule as updateRepository: selected is passed on only until a delegate
			// accepts the node.
			boolean b = child.updateNode(node, tree, expanded, match == null && selected);
			if (b && match == null) match = child;
		}
		// The claim is stored under the repository that node.getStatus returns, so later lookups
		// by that repository's root path reach this delegate.
		return storeProvider(node.getStatus(), match);
	}

	@Override
	public void notifyNodeChange(@NotNull LogContext node, @NotNull TreeBuilder2 builder) {
		// Only the claiming delegate hears the change. Without a claim the call does nothing.
		HostingProvider handler = this.findProvider(node.getStatus());
		if (handler != null) {
			handler.notifyNodeChange(node, builder);
		}
	}

	@Override
	@Nullable
	public ProviderView createViewFor(@NotNull Repository3 repository, @NotNull ViewHost committer) {
		HostingProvider provider = findProvider(repository);
		return provider != null ? provider.createViewFor(repository, committer) : null;
	}

	@Override
	@Nullable
	public ProviderPanel createPanel(@NotNull Repository3 repository, @NotNull PanelOptions options) {
		HostingProvider provider = findProvider(repository);
		return provider != null ? provider.createPanel(repository, options) : null;
	}

	@NotNull
	@Override
	public final List collectItems(@NotNull Repository3 repository, @NotNull Set leftSelection, @NotNull RefFilter rightSelection, @NotNull Set callback) {
		HostingProvider provider = findProvider(repository);
		// Unclaimed repositories get the shared empty list from Collections, which rejects
		// modification, so callers must not add to the result.
		List collectors = provider != null ? provider.collectItems(repository, leftSelection, rightSelection, callback) : Collections.emptyList();
		return collectors;
	}

	@Override
	public final void populateList(@NotNull Repository3 repository, @NotNull List views, @NotNull ListFilter filter) {
		HostingProvider provider = findProvider(repository);
		if (provider != null) {
			provider.populateList(repository, views, filter);
		}
	}

	@Override
	public final void handleEvent(@NotNull LogModel event) {
		HostingProvider provider = findProvider(event.getRepository());
		if (provider != null) {
			provider.handleEvent(event);
		}
	}

	@Override
	public String getRequestTypeName(@NotNull Repository3 params) {
		HostingProvider provider = findProvider(params);
		// Falls back to the label "Pull Request" when no delegate has claimed the repository.
		return provider != null ? provider.getRequestTypeName(params) : "Pull Request";
	}

	@Override
	public boolean canHandle(@NotNull Repository3 repository, @NotNull ActionContext p) {
		HostingProvider provider = findProvider(repository);
		// Boolean queries answer false when the repository is unclaimed, so such a repository
		// looks unsupported.
		return provider != null && provider.canHandle(repository, p);
	}

	@NotNull
	@Override
	public List getItems(@NotNull Repository3 repository) {
		HostingProvider provider = findProvider(repository);
		List items = provider != null ? provider.getItems(repository) : Collections.emptyList();
		return items;
	}

	@NotNull
	@Override
	public List getItemsFor(@NotNull Repository3 repository, @NotNull CommitId crossReferenceType) {
		HostingProvider provider = findProvider(repository);
		List multimap = provider != null ? provider.getItemsFor(repository, crossReferenceType) : Collections.emptyList();
		return multimap;
	}

	@Override
	public void describe(@NotNull Repository3 repository, @NotNull CommitId revInfoImpl, @NotNull OutputSink output) {
		HostingProvider provider = findProvider(repository);
		if (provider != null) {
			provider.describe(repository, revInfoImpl, output);
		}
	}

	@Nullable
	@Override
	public String getLabel(@NotNull Repository3 repository, @NotNull CommitLink gitRevInfo) {
		HostingProvider handler = findProvider(repository);
		// Nullable answers such as labels, views, panels and actions become null when the
		// repository is unclaimed.
		return handler != null ? handler.getLabel(repository, gitRevInfo) : null;
	}

	@Override
	public boolean supports(@NotNull Repository3 repository, @NotNull CommitId r) {
		HostingProvider handler = findProvider(repository);
		return handler != null && handler.supports(repository, r);
	}

	@Override
	public boolean isEnabled(@NotNull Repository3 repository, @NotNull CommitId node) {
		HostingProvider handler = findProvider(repository);
		return handler != null && handler.isEnabled(repository, node);
	}

	@Override
	public boolean canPerform(@NotNull Repository3 repository, @NotNull CommitLink tracking) {
		HostingProvider provider = findProvider(repository);
		return provider != null && provider.canPerform(repository, tracking);
	}

	@Override
	public boolean isAllowed(@NotNull Repository3 repository, @NotNull CommitLink r) {
		HostingProvider handler = findProvider(repository);
		return handler != null && handler.isAllowed(repository, r);
	}

	@Override
	public boolean isVisible(@NotNull Repository3 repository, @NotNull CommitLink tracker) {
		HostingProvider provider = findProvider(repository);
		return provider != null && provider.isVisible(repository, tracker);
	}

	@NotNull
	@Override
	public List listChildren(@NotNull Repository3 repository, @NotNull GraphNode parent) {
		HostingProvider provider = findProvider(repository);
		List children = provider != null ? provider.listChildren(repository, parent) : Collections.emptyList();
		return children;
	}

	@Override
	public boolean accepts(@NotNull Repository3 repository, @NotNull List ids) {
		HostingProvider provider = findProvider(repository);
		return provider != null && provider.accepts(repository, ids);
	}

	@Override
	public void addListener(@NotNull ProviderListener listener) {
		// Subscribers here are told whenever any delegate fires through the listener registered in
		// the constructor's second loop.
		commitListeners.add(listener);
	}

	@Override
	public void removeListener(@NotNull ProviderListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * The listener is told when one of the providers' pull requests change.
	 */
	public void addChangeListener(@NotNull ProviderListener listener) {
		changeListeners.add(listener);
	}

	@NotNull
	@Override
	public List listFor(@NotNull RepositoryScope handlerFactory, @NotNull ActionContext branch) {
		// Routes by the scope's repository, because this call takes no repository argument.
		HostingProvider provider = findProvider(handlerFactory.getRepository());
		List handlers = provider != null ? provider.listFor(handlerFactory, branch) : Collections.emptyList();
		return handlers;
	}

	@Override
	public boolean paintItem(@NotNull Repository3 repository, int row, int index, int count, ViewItem branch, org.eclipse.swt.graphics.GC state, PaintContext graphics) {
		HostingProvider provider = findProvider(repository);
		// False means either that no delegate has claimed the repository or that the claiming
		// delegate returned false.
		return provider != null && provider.paintItem(repository, row, index, count, branch, state, graphics);
	}

	@Override
	public boolean canDrop(@NotNull RemoteConfig remote, @NotNull ViewItem dropData) {
		// Drag-and-drop calls route through the remote's repository, so a remote whose repository
		// is unclaimed accepts no drops.
		HostingProvider provider = findProvider(remote.getRepository());
		return provider != null && provider.canDrop(remote, dropData);
	}

	@Override
	public boolean dropItem(@NotNull RemoteConfig remote, @NotNull ViewItem r, @NotNull DropOptions offsetCriteria) {
		HostingProvider handler = findProvider(remote.getRepository());
		return handler != null && handler.dropItem(remote, r, offsetCriteria);
	}

	@Override
	public boolean dropData(@NotNull RemoteConfig remote, @NotNull Object dropData, int commit, int state, @NotNull DropOptions options, boolean dryRun) {
		HostingProvider provider = findProvider(remote.getRepository());
		// dryRun is passed through unchanged. The router performs no drop work of its own.
		return provider != null && provider.dropData(remote, dropData, commit, state, options, dryRun);
	}

	@Override
	public boolean isActive(@NotNull Repository3 repository) {
		HostingProvider provider = findProvider(repository);
		return provider != null && provider.isActive(repository);
	}

	@Override
	public boolean isChanged(@NotNull Repository3 repository, @NotNull RefName currentBranch, @Nullable RefName k1) {
		HostingProvider provider = findProvider(repository);
		return provider != null && provider.isChanged(repository, currentBranch, k1);
	}

	@Override
	public boolean isChangedFor(@NotNull RemoteConfig remote, @NotNull RefName currentBranch, @Nullable RefName maybe) {
		HostingProvider handler = findProvider(remote.getRepository());
		return handler != null && handler.isChangedFor(remote, currentBranch, maybe);
	}

	@Override
	public void buildMenu(@NotNull RemoteConfig remote, @NotNull List dom, @NotNull MenuFiller se, @NotNull ActionSource actionSource) {
		// When the repository is unclaimed, the router adds nothing to dom.
		HostingProvider handler = findProvider(remote.getRepository());
		if (handler != null) {
			handler.buildMenu(remote, dom, se, actionSource);
		}
	}

	@Nullable
	@Override
	public List getActions(@NotNull RemoteConfig remoteConfig, @NotNull GraphNode graphNode) {
		HostingProvider handler = findProvider(remoteConfig.getRepository());
		return handler != null ? handler.getActions(remoteConfig, graphNode) : null;
	}

	@Override
	public String getCommitUrl(@NotNull Repository3 repository, @NotNull CommitId commitData) {
		HostingProvider handler = findProvider(repository);
		// Returns null when no delegate has claimed the repository.
		return handler != null ? handler.getCommitUrl(repository, commitData) : null;
	}

	@Override
	public boolean matches(@NotNull Repository3 remote, @NotNull String pattern) {
		// Pattern matching is left to the claiming delegate, and an unclaimed repository matches
		// nothing.
		HostingProvider handler = findProvider(remote);
		return handler != null && handler.matches(remote, pattern);
	}

	@Nullable
	private HostingProvider findProvider(@NotNull Repository3 repository) {
		// Lookups and updates lock the same map, since HashMap has no locking of its own. Claims
		// are keyed by root path, so two repository objects with equal root paths share one
		// delegate.
		synchronized (pathProviders) {
			return (HostingProvider) pathProviders.get(repository.getRootPath());
		}
	}

	/**
	 * Records or drops the claim for the repository's root path and reports whether a delegate
	 * claimed it. This boolean becomes the result of updateRepository and updateNode.
	 */
	private boolean storeProvider(@NotNull Repository3 repository, @Nullable HostingProvider provider) {
		synchronized (pathProviders) {
			Path path = repository.getRootPath();
			if (provider != null) {
				pathProviders.put(path, provider);
			} else {
				pathProviders.remove(path);
			}
		}
		return provider != null;
	}
}
