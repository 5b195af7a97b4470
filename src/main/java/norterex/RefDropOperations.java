package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What dropping commits on a ref does: a single commit dropped on a ref moves the ref there, in the background.
 */
public final class RefDropOperations {
	private RefDropOperations() {
	}

	/**
	 * Returns whether the drop started a move of the ref.
	 */
	public static boolean drop(@NotNull CommitSet commits, @Nullable RefNode target, @NotNull ServiceContext services) {
		if (target == null || commits.getCommits().size() != 1) {
			return false;
		}
		final CommitId commit = commits.getCommits().get(0);
		final Repository3 repository = new Repository3(target.getOwner().getLocation(), ConfigFactory.getDefault());
		services.getTaskRunner().execute(new MoveRefTask(repository, target.getRef(), commit), new TaskName("Move " + target.getLabel()));
		return true;
	}

	private static final class MoveRefTask extends RepositoryTask {
		private final Repository3 repository;
		private final RefName ref;
		private final CommitId commit;

		MoveRefTask(@NotNull Repository3 repository, @NotNull RefName ref, @NotNull CommitId commit) {
			super(repository);
			this.repository = repository;
			this.ref = ref;
			this.commit = commit;
		}

		@Nullable
		@Override
		protected TaskResult execute(@NotNull RepoRef repoRef, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
			new SetRefCommand(ref, commit, repository).execute(progress.getReporter());
			notifier.notifyChanged(repoRef, ChangeKind.REPOSITORY, true);
			return null;
		}
	}
}
