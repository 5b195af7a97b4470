/*
 * Runs a checkout in two ways. The static execute is for callers that already run in a task. The
 * instance execute is itself a repository task. Both check out the ref, then fast-forward to the
 * tracking commit if there is one. A git refusal (ExitCodeException) goes to the CheckoutHandler,
 * and the repository is always reported as changed afterwards. Anything else thrown propagates to
 * the caller.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks out what a {@link CheckoutRequest} names: a local branch, a new branch (tracking the target or not),
 * or a commit detached; then fast-forwards to the request's tracking commit, if it has one.
 */
final class CheckoutJob extends RepositoryTask {
	private final CheckoutRequest request;
	@Nullable
	private final RefSource source;
	private final CheckoutHandler handler;
	private final ProgressMonitor monitor;
	@Nullable
	private final CheckoutListener listener;

	CheckoutJob(@NotNull Repository3 repository, @NotNull Object request, @Nullable RefSource source,
	            @NotNull CheckoutHandler handler, @NotNull ProgressMonitor monitor, @Nullable CheckoutListener listener) {
		super(repository);
		// A request that is not a CheckoutRequest fails here with a ClassCastException.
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

	/**
	 * Checks out ref (or, with newBranch, the request's target as that new branch) and fast-forwards to the
	 * tracking commit, if one is given; a refused checkout goes to the handler.
	 */
	static void execute(@NotNull RefName ref, boolean forceCheckout, @Nullable RefName newBranch, boolean fastForward, @Nullable CommitId trackingCommit,
	                    @NotNull RepoRef repoRef, @NotNull RepoContext context, @NotNull RepoRequest request, @NotNull OperationState state,
	                    @NotNull String title, @NotNull ProgressMonitor owner, @Nullable Reporter reporter, @NotNull ClientFlags clientFlags,
	                    @NotNull ProtocolFlags protocolFlags, @NotNull CheckoutHandler handler) throws GitException {
		// With a new branch, the ref given is ignored and the request's target is used instead.
		final CheckoutRequest checkout = new CheckoutRequest(newBranch != null ? request.getTarget() : ref, newBranch, forceCheckout, fastForward, trackingCommit);
		clientFlags.setText(title);
		try {
			checkOut(context.getExecutor(), checkout, reporter != null ? reporter : Reporter.DEFAULT);
		}
		catch (ExitCodeException e) {
			final String message = String.valueOf(e.getMessage());
			// Running off the UI thread, the handler is queued onto the SWT display thread.
			Display.getDefault().asyncExec(() -> handler.checkoutFailed(checkout, message, owner));
		}
		finally {
			// This runs in finally, so views refresh even after a refused or failed checkout.
			state.getNotifier().notifyChanged(repoRef, ChangeKind.REPOSITORY, true);
		}
	}

	private static void checkOut(@NotNull RepoCommandExecutor git, @NotNull CheckoutRequest request, @NotNull Reporter reporter) throws GitException {
		git.checkout(request.getRepository(), request.getRef(), request.isForceCheckout(), request.isFastForward(), reporter);
		final CommitId trackingCommit = request.getTrackingCommit();
		// The fast-forward runs only after the checkout has succeeded, and only when a tracking
		// commit was given.
		if (trackingCommit != null) {
			git.mergeFastForward(trackingCommit, reporter);
		}
	}

	@Override
	@Nullable
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final RepoCommandExecutor git = context.getExecutor();
		final Reporter reporter = progress.getReporter();
		try {
			// A request with neither ref nor tracking commit, whose repository is a RefName, is
			// handed to CheckoutAction with its own session and the same handler.
			if (request.getRef() == null && request.getTrackingCommit() == null && request.getRepository() instanceof RefName) {
				final RepoRequest target = new RepoRequest(request.getRepository());
				new CheckoutAction(new CheckoutSession((RefName) request.getRepository(), true, monitor, handler), context, target, ref).run(context, target, new OperationState(notifier), clientFlags, protocolFlags);
			}
			else {
				checkOut(git, request, reporter);
			}
		}
		catch (ExitCodeException e) {
			// Rather than calling the handler now, this returns a task result that calls it later
			// with the job's monitor.
			return resultMonitor -> handler.checkoutFailed(request, e.getMessage(), monitor);
		}
		finally {
			notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
		}
		// A successful checkout reports to the listener through the result. Without a listener,
		// there is no result.
		return listener != null ? resultMonitor -> listener.checkedOut(source, request) : null;
	}
}
