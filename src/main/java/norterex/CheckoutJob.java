package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks out what a {@link CheckoutRequest} names: a local branch, a new branch (tracking the target or not),
 * or a commit detached; then fast-forwards to the request's tracking commit, if it has one.
 */
final class CheckoutJob extends RepositoryTask {
	private final CheckoutRequest request;
	private final RefSource source;
	private final CheckoutHandler handler;
	private final ProgressMonitor monitor;
	@Nullable
	private final CheckoutListener listener;

	CheckoutJob(@NotNull Repository3 repository, @NotNull Object request, @NotNull RefSource source,
	            @NotNull CheckoutHandler handler, @NotNull ProgressMonitor monitor, @Nullable CheckoutListener listener) {
		super(repository);
		this.request = (CheckoutRequest) request;
		this.source = source;
		this.handler = handler;
		this.monitor = monitor;
		this.listener = listener;
	}

	@NotNull
	static TaskName describe(@NotNull String title, @NotNull Preferences section) {
		return new TaskTitle(title).withHelp(HelpLinks.getLink("git.checkout", AppInfo.getName()));
	}

	@Override
	@Nullable
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final RepoCommandExecutor git = context.getExecutor();
		final Reporter reporter = progress.getReporter();
		try {
			git.checkout(request.getRepository(), request.getRef(), request.isForceCheckout(), request.isFastForward(), reporter);
			final CommitId trackingCommit = request.getTrackingCommit();
			if (trackingCommit != null) {
				git.mergeFastForward(trackingCommit, reporter);
			}
		}
		catch (ExitCodeException e) {
			return resultMonitor -> handler.checkoutFailed(request, e.getMessage(), monitor);
		}
		finally {
			notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
		}
		return listener != null ? resultMonitor -> listener.checkedOut(source, request) : null;
	}
}
