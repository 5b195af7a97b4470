/*
 * Squashes a range of commits into one and replays the rest of the branch on top of it. execute
 * builds a new commit from newest's tree, whose parent is either the given parent commit or
 * oldest's first parent. It then rebases everything after newest onto that commit. The rebase ends
 * on the current branch, or on HEAD's commit when no branch is read. The change notification goes
 * out whether or not the rebase succeeds.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Replaces the commits from oldest to newest with one commit of newest's tree and the message, then rebases the
 * commits after newest onto it.
 */
public final class CommitSquash extends RepositoryTask implements Operation {
	private final CommitId newest;
	private final CommitId oldest;
	private final String message;
	private final ActionProgress actionProgress;
	@Nullable
	private final CommitObject parent;
	private final ChangeNotifier repositoryManager;
	private final ProgressMonitor monitor;

	public CommitSquash(@NotNull RepoState root, @NotNull CommitId newest, @NotNull CommitId oldest, @NotNull String message, @NotNull ActionProgress actionProgress, @Nullable CommitObject parent, @NotNull ChangeNotifier repositoryManager, @NotNull ProgressMonitor monitor) {
		super(root);
		this.newest = newest;
		this.oldest = oldest;
		this.message = message;
		this.actionProgress = actionProgress;
		this.parent = parent;
		this.repositoryManager = repositoryManager;
		this.monitor = monitor;
	}

	@Nullable
	@Override
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		logger.info("Squash " + oldest.getHash() + ".." + newest.getHash() + " in " + ref);
		final RepoCommandExecutor executor = context.getExecutor();
		final String branch = executor.readBranch();
		// The target is the branch name so that the branch itself moves; when readBranch gives
		// null, the hash of HEAD is used instead.
		final String target = branch != null ? branch : executor.readHead().getHash();
		final CommitId base;
		if (parent != null) {
			base = parent.getId();
		} else {
			final List<CommitId> parents = context.getRepository().readCommit(oldest).getParentIds();
			// When oldest has no parents, base stays null.
			base = parents.isEmpty() ? null : parents.get(0);
		}
		final CommitId squashed = executor.commitTree(newest, base, message);
		try {
			executor.rebaseOnto(squashed, newest, target, new RebaseProgressParser(actionProgress, clientFlags), monitor);
		} finally {
			// This sits in finally so listeners refresh even when the rebase throws partway
			// through.
			repositoryManager.notifyChanged(ref, ChangeKind.REPOSITORY, true);
		}
		return null;
	}
}
