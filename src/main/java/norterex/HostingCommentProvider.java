/*
 * Declares how the Log reads, shows and changes a hosting service's pull-request comments. It
 * covers refreshing a repository and observing changes, querying comments by repository, commit or
 * selection, and editing, replying to and deleting them. It also supplies actions, menus, painting
 * and commit links.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The comments of a hosting service's pull requests, as the Log lists, paints and edits them.
 */
public interface HostingCommentProvider {
	boolean handleStoredEvent(@NotNull Event storedEvent, boolean add);

	/**
	 * HostingComments passes pull and add as true and stops updating the repository when this
	 * returns false.
	 */
	boolean refresh(@NotNull LogContext logContext, @NotNull CommitRequest request, boolean pull, boolean add);

	/**
	 * HostingComments registers an observer here that hands the HostingComments to a
	 * ProviderListener whenever the observer is called.
	 */
	void registerObserver(@NotNull Observer observer);

	@NotNull
	List getAllComments(@NotNull Repository3 repository);

	@NotNull
	List getCommentsForCommit(@NotNull Repository3 repository, @NotNull CommitId commitId);

	/**
	 * HostingComments' describe forwards to this with its arguments unchanged.
	 */
	void writeComments(@NotNull Repository3 repository, @NotNull CommitId commitId, @NotNull OutputSink sink);

	boolean editComment(@NotNull Repository3 repository, @NotNull Candidate sourceNode);

	boolean canReply(@NotNull Repository3 repository, @NotNull Candidate sourceNode);

	boolean replyComment(@NotNull Repository3 repository, @NotNull Candidate sourceNode);

	boolean deleteSelected(@NotNull Repository3 repository, @NotNull List<Candidate> selection);

	/**
	 * HostingComments copies this list and appends its comment actions after it.
	 */
	@NotNull
	List getCommitActions(@NotNull Repository3 repository, @NotNull GraphNode graphNode);

	@NotNull
	List getCommentsAt(@NotNull LogSelection selection, @NotNull Side side);

	/**
	 * HostingComments passes a MenuFiller that retitles each added action with the comment's text;
	 * that caller does not use the boolean result.
	 */
	boolean fillContextMenu(@NotNull RemoteConfig remoteConfig, @NotNull Action action, @NotNull MenuFiller menuFiller);

	boolean paintComment(@NotNull Repository3 repository, int x, int y, int width, Action action, GC gc, Theme theme);

	boolean editNode(@NotNull RemoteConfig remoteConfig, @NotNull Action action);

	boolean addPreviewCreateAction(@NotNull RemoteConfig remoteConfig, @NotNull Object selection, int line, int width, @NotNull MenuFiller menuFiller, boolean toTopic);

	boolean canCommentOn(@NotNull Repository3 repository, @NotNull Side side);

	boolean isPullRequestBranch(@NotNull Repository3 repository, @NotNull RefName ref, @Nullable RefName ref2);

	boolean handleBranch(@NotNull RemoteConfig remoteConfig, @NotNull RefName refName, @Nullable RefName ref2);

	@Nullable
	List getNodeActions(@NotNull RemoteConfig remoteConfig, @NotNull GraphNode graphNode);

	void fillActions(@NotNull RemoteConfig remoteConfig, @NotNull List<? extends SelectableNode> selectedNodes, @NotNull Builder builder, @NotNull ActionSource actionSource);

	/**
	 * HostingComments' getCommitUrl returns this value as it is, in place of the superclass's
	 * host-based link.
	 */
	@Nullable
	String getCommitUrl(@NotNull Repository3 repository, @NotNull CommitId commitId);
}
