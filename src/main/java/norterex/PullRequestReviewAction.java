/*
 * Action that opens a reply editor for the pull request's repository. When the user confirms, it
 * runs a batch operation through the task runner that adds the editor's text as a comment on the
 * head commit.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a review comment on a pull request's head commit.
 */
public class PullRequestReviewAction extends CheckableAction {
	private final RefItem item;
	private final RemoteConfig remoteConfig;
	private final ServiceContext context;
	private final CommandSpec commentStyle;
	private final RepositoryContext3 hostingSettings;
	private final DataLoader dataLoader;

	public PullRequestReviewAction(@NotNull RefItem item, @NotNull RemoteConfig remoteConfig, @NotNull ServiceContext context, @NotNull CommandSpec commentStyle,
	                               @NotNull RepositoryContext3 hostingSettings, @NotNull DataLoader dataLoader, @NotNull HostingProviderInfo hostingProvider) {
		super("Review " + hostingProvider.getRequestName() + "...");
		this.item = item;
		this.remoteConfig = remoteConfig;
		this.context = context;
		this.commentStyle = commentStyle;
		this.hostingSettings = hostingSettings;
		this.dataLoader = dataLoader;
		// Disabled where the target has no head commit, because the comment is attached to that
		// commit.
		setEnabled(item.getTarget().getHeadCommit() != null);
	}

	@Override
	protected void onToggle() {
		final CommitId head = item.getTarget().getHeadCommit();
		// Returns quietly without a head commit, the same condition that disables the action.
		if (head == null) {
			return;
		}
		final ProgressMonitor progressMonitor = context.getProgressMonitor();
		final Reference reference = item.getTarget().getRepository();
		final Editor editor = Editor.createReplyDialog(Collections.singletonList(reference), hostingSettings.getProgress().getCommentSettings().get(), progressMonitor);
		// The OK action builds the add-comment step only when it runs, so the comment carries the
		// text present at confirmation. The batch and its step share the same remote, reference,
		// comment style and progress monitor.
		editor.setOkAction(() -> context.getTaskRunner().run(
				new BatchOperation(remoteConfig, Collections.singleton(reference), commentStyle, progressMonitor,
				                   dataLoader.addComment(head, null, 0, editor.getText(), remoteConfig, reference, commentStyle, progressMonitor)),
				new OperationName(getTitle())));
	}
}
