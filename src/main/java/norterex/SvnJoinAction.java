package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finishes an SVN clone whose HEAD is detached. describeJoin writes the explanation and returns
 * the button label. checkJoinAllowed refuses the join while a merge, rebase or cherry-pick is in
 * progress. joinDetached runs the command runner, then the join callback, then a fetch, within one
 * client context.
 */
final class SvnJoinAction extends RepoAction {

	private final static @NotNull Logger log = LoggerFactory.getLogger("norterex.clone.svn");

	private final @NotNull Repository3 repository;
	private final @NotNull UrlFactory svnLocation;

	private final ClientFactory clientFactory;
	private final JoinCallback joinCallback;

	public SvnJoinAction(@NotNull Repository3 repository, @NotNull UrlFactory svnLocation, @NotNull ClientFactory clientFactory,
	                     @NotNull JoinCallback joinCallback, @NotNull ActionConfig config, @NotNull ActionHost host, @NotNull ActionEvents events, @NotNull ActionOptions options) {
		super(repository, config, host, events, options, "Join SVN repository", "repository-svn-clone", completionMessage(svnLocation), "svn-join", false);

		this.repository = repository;
		this.svnLocation = svnLocation;
		this.clientFactory = clientFactory;
		this.joinCallback = joinCallback;
	}

	@Override
	protected String describeJoin(@NotNull Repository3 repo, @NotNull OutputSink sink) {
		sink.append("All revisions for the repository ");

		// The location clause is added only when the SVN location is non-empty.
		if (!svnLocation.isEmpty()) {
			sink.append("at ");
			sink.setEmphasis(true);
			sink.append(UrlDisplay.format(svnLocation));
			sink.setEmphasis(false);
		}

		sink.append(" have been fetched. To finish the clone, ");
		sink.append(AppName.get());
		sink.append(" needs to join your current, detached HEAD with these fetched revisions. ");
		sink.append(AppName.get());
		sink.append(" will try joining automatically when it is idle.");

		return "Finish Clone";
	}

	@Override
	protected boolean checkJoinAllowed(@NotNull Repository3 repository, @Nullable ProgressMonitor monitor) {
		// needsJoin is true when a merge, rebase or cherry-pick is in progress; only in that case
		// is the join refused.
		if (!needsJoin(repository))
			return true;

		// The warning is shown only when there is a monitor to own it; without one, the refusal is
		// silent.
		if (monitor != null)
			Dialogs.showWarning("sgCloneSvnDetachedJoinNotPossibleInMergingOrRebasingState", "SVN Repository",
					"Joining is not possible while repository is in merging or rebasing state.",
					"Finish the merge or rebase before, then invoke the join again.",
					false, monitor);

		return false;
	}

	protected void joinDetached(@NotNull Repository3 repository, @NotNull ClientFactory clientFactory, @NotNull JoinUrl joinUrl, @NotNull JoinMode joinMode, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		clientFlags.setText(Texts.$("Finishing detached clone for " + Paths.displayPath(repository.getPath())));

		// The context is closed by try-with-resources even when a step throws.
		try (RepoContext context = clientFactory.createClientEnvironment(repository)) {
			// Progress is split so that this command takes 0 to 8 of 10 parts and the fetch takes
			// 8 to 10.
			context.getCommandRunner().run(
					Reporter.DEFAULT,
					ProgressSplit.split(clientFlags, 0, 8, 10)
			);

			// The callback runs after the command runner and before the fetch.
			joinCallback.join(repository.getPath());

			log.info("Finishing detached clone for " + repository);

			context.getRemoteRunner().fetch(true, false,
					Reporter.DEFAULT,
					ProgressSplit.split(clientFlags, 8, 10, 10)
			);
		}
	}

	public @NotNull Repository3 getRepository() {
		return repository;
	}

	private boolean needsJoin(@NotNull Repository3 repository) {
		try (RepoContext context = clientFactory.createClientEnvironment(repository)) {
			GitRepository2 gitRepository = context.getGitRepository();
			return gitRepository.isMerging() || gitRepository.isRebasing() || gitRepository.isCherryPicking();
		}
	}

	private static String completionMessage(UrlFactory svnLocation) {
		// An empty location gives the generic message.
		if (svnLocation.isEmpty())
			return "Completed cloning of repository.";

		// non-breaking spaces keep the location on a single line
		return "Completed cloning of " + UrlDisplay.format(svnLocation).replace(' ', '\u00A0') + ".";
	}

	@Override
	protected void joinDetachedAny(@NotNull Repository3 repository, @NotNull Object clientFactory, @NotNull JoinUrl joinUrl, @NotNull JoinMode joinMode, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		// The generic factory is cast to ClientFactory, so any other type fails with a
		// ClassCastException.
		joinDetached(repository, (ClientFactory) clientFactory, joinUrl, joinMode, clientFlags, protocolFlags);
	}
}
