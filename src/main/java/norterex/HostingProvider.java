/*
 * Declares what a hosting service integration offers the log, the repository tree, drag and drop,
 * and menus. Most methods take the Repository3 or RemoteConfig they act on, so one provider object
 * can answer for several repositories. Implementations supply every method except the commit
 * address for a working-tree folder. That one wraps the folder in a Repository3 and hands it to
 * the abstract overload. Results marked nullable have to be checked by the caller before use.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting service's integration in the log: it claims the repositories whose remotes it serves
 * and shows their pull requests, comments and links.
 */
public interface HostingProvider {
	/**
	 * May return null, so a caller has to check the result before calling anything on it.
	 */
	@Nullable
	HostingProvider providerFor(@NotNull Repository3 repository);

	/**
	 * Looks at a repository's state; true where this provider serves it.
	 */
	boolean updateRepository(@NotNull RepositorySnapshot repo, boolean flag);

	boolean updateNode(@NotNull LogContext node, @NotNull CommitRequest tree, boolean expanded, boolean selected);

	void notifyNodeChange(@NotNull LogContext node, @NotNull TreeBuilder2 builder);

	/**
	 * Nullable like createPanel below, so a caller must handle getting no view back.
	 */
	@Nullable
	ProviderView createViewFor(@NotNull Repository3 repository, @NotNull ViewHost committer);

	@Nullable
	ProviderPanel createPanel(@NotNull Repository3 repository, @NotNull PanelOptions options);

	@NotNull
	List collectItems(@NotNull Repository3 repository, @NotNull Set leftSelection, @NotNull RefFilter rightSelection, @NotNull Set callback);

	void populateList(@NotNull Repository3 repository, @NotNull List<ListItem> views, @NotNull ListFilter filter);

	void handleEvent(@NotNull LogModel event);

	String getRequestTypeName(@NotNull Repository3 params);

	boolean canHandle(@NotNull Repository3 repository, @NotNull ActionContext p);

	@NotNull
	List getItems(@NotNull Repository3 repository);

	@NotNull
	List getItemsFor(@NotNull Repository3 repository, @NotNull CommitId crossReferenceType);

	void describe(@NotNull Repository3 repository, @NotNull CommitId revInfoImpl, @NotNull OutputSink output);

	@Nullable
	String getLabel(@NotNull Repository3 repository, @NotNull CommitLink gitRevInfo);

	boolean supports(@NotNull Repository3 repository, @NotNull CommitId r);

	boolean isEnabled(@NotNull Repository3 repository, @NotNull CommitId node);

	boolean canPerform(@NotNull Repository3 repository, @NotNull CommitLink tracking);

	boolean isAllowed(@NotNull Repository3 repository, @NotNull CommitLink r);

	boolean isVisible(@NotNull Repository3 repository, @NotNull CommitLink tracker);

	@NotNull
	List listChildren(@NotNull Repository3 repository, @NotNull GraphNode parent);

	boolean accepts(@NotNull Repository3 repository, @NotNull List<CommitLink> ids);

	/**
	 * Paired with removeListener, which takes the same ProviderListener object.
	 */
	void addListener(@NotNull ProviderListener listener);

	void removeListener(@NotNull ProviderListener listener);

	@NotNull
	List listFor(@NotNull RepositoryScope handlerFactory, @NotNull ActionContext branch);

	boolean paintItem(@NotNull Repository3 repository, int row, int index, int count, ViewItem branch, GC state, PaintContext graphics);

	boolean canDrop(@NotNull RemoteConfig remote, @NotNull ViewItem dropData);

	boolean dropItem(@NotNull RemoteConfig remote, @NotNull ViewItem r, @NotNull DropOptions offsetCriteria);

	boolean dropData(@NotNull RemoteConfig remote, @NotNull Object dropData, int commit, int state, @NotNull DropOptions options, boolean dryRun);

	boolean isActive(@NotNull Repository3 repository);

	/**
	 * Two overloads of this check: this one for a Repository3, the next for a RemoteConfig; in
	 * both the second ref may be null.
	 */
	boolean isChanged(@NotNull Repository3 repository, @NotNull RefName currentBranch, @Nullable RefName k1);

	boolean isChangedFor(@NotNull RemoteConfig remote, @NotNull RefName currentBranch, @Nullable RefName maybe);

	void buildMenu(@NotNull RemoteConfig remote, @NotNull List<ViewItem> dom, @NotNull MenuFiller se, @NotNull ActionSource actionSource);

	@Nullable
	List getActions(@NotNull RemoteConfig remoteConfig, @NotNull GraphNode graphNode);

	/**
	 * The abstract overload. The FileRef overload below ends here, so an implementation writes the
	 * address logic only once.
	 */
	String getCommitUrl(@NotNull Repository3 repository, @NotNull CommitId commitData);

	/**
	 * The address of a commit of the repository whose working tree is the given folder, such as a submodule's.
	 */
	default String getCommitUrl(@NotNull FileRef workTree, @NotNull CommitId commitData) {
		// Builds a fresh Repository3 from the folder's path with the default configuration. The
		// address therefore comes from the repository at that folder, such as a submodule, not
		// from one the caller holds.
		return getCommitUrl(new Repository3(workTree.getPath(), ConfigFactory.getDefault()), commitData);
	}

	boolean matches(@NotNull Repository3 remote, @NotNull String pattern);
}
