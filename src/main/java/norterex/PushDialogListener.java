package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pushes what the push dialog was confirmed with, in the background: git push [-u] [--force] &lt;remote&gt; &lt;branch&gt;.
 * A push the remote rejects, such as one that is no fast-forward, fails the task, which shows git's message.
 */
public final class PushDialogListener {
	private final ServiceContext services;
	private final RepoState repository;
	@Nullable
	private final Remote remote;

	public PushDialogListener(@NotNull ServiceContext services, @NotNull RepoState repository, @NotNull PushDialog dialog,
	                          @Nullable RefName branch, @Nullable Remote remote) {
		this.services = services;
		this.repository = repository;
		this.remote = remote;
	}

	public void pushConfirmed(@NotNull String branch, boolean setUpstream, boolean force) {
		services.getTaskRunner().execute(new RepositoryTask(repository, services.getReporter()) {
			@Nullable
			@Override
			protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier,
			                             @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
				try {
					push(context.getExecutor(), branch, setUpstream, force, progress.getReporter(), protocolFlags);
				}
				finally {
					notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
				}
				return null;
			}
		}, new TaskName("Push"));
	}

	/**
	 * Pushes the branch to the branch of that name in the remote.
	 */
	void push(@NotNull RepoCommandExecutor git, @NotNull String branch, boolean setUpstream, boolean force, @NotNull Reporter reporter,
	          @NotNull ProtocolFlags protocolFlags) throws GitException {
		final Remote target = Check.notNull(remote);
		final String remoteName = target instanceof RemoteEntry ? target.getName() : target.getUrl().toString();
		final RefName ref = RefName.of(branch);
		git.push(remoteName, ref, ref, setUpstream, force, reporter, protocolFlags);
	}
}
