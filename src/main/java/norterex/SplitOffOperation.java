/*
 * Rebuilds a commit as two commits on a detached HEAD, then rebases the rest of the branch onto
 * them. The task first remembers the current branch, or the head's hash when no branch is checked
 * out, as the rebase target. It then soft-resets to the commit's first parent and commits twice,
 * once without the given files and once with them, each with its own author and message.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits a commit in two: the first without the files, the second adding them; the commits after it are rebased
 * onto the second.
 */
public final class SplitOffOperation extends RepositoryTask implements Operation {
	private final CommitId commit;
	private final List files;
	private final CommitObject firstAuthor;
	private final String firstMessage;
	private final CommitObject secondAuthor;
	private final String secondMessage;

	public SplitOffOperation(@NotNull RepoState repository, @NotNull CommitId commit, @NotNull List files, @NotNull CommitObject firstAuthor, @NotNull String firstMessage, @NotNull CommitObject secondAuthor, @NotNull String secondMessage) {
		super(repository);
		this.commit = commit;
		this.files = files;
		this.firstAuthor = firstAuthor;
		this.firstMessage = firstMessage;
		this.secondAuthor = secondAuthor;
		this.secondMessage = secondMessage;
	}

	@Nullable
	@Override
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		logger.info("Split off " + files.size() + " files from " + commit.getHash() + " in " + ref);
		final RepoCommandExecutor executor = context.getExecutor();
		final String branch = executor.readBranch();
		// Without a branch, the current commit's hash becomes the rebase target.
		final String target = branch != null ? branch : executor.readHead().getHash();
		// The two new commits are built on the first parent only.
		final CommitId parent = context.getRepository().readCommit(commit).getParentIds().get(0);
		final List<String> paths = new ArrayList<>();
		for (Object file : files) {
			paths.add(((FileRef) file).getPath().toString());
		}
		try {
			executor.checkoutDetached(commit);
			// The soft reset keeps the commit's tree staged. Unstaging the paths leaves the first
			// commit without those files, and staging them again gives the second commit the
			// original tree.
			executor.resetSoft(parent);
			executor.unstage(paths);
			executor.commitAs(firstAuthor, firstMessage);
			executor.stage(paths);
			executor.commitAs(secondAuthor, secondMessage);
			final ProgressMonitor monitor = new ProgressMonitor() {
				@Override
				public boolean isCancelled() {
					return clientFlags.isCancelled();
				}
			};
			// Replays the commits after the original commit, up to the target, onto the new HEAD,
			// so the branch ends on top of the split pair.
			executor.rebaseOnto(executor.readHead(), commit, target, new RebaseProgressParser(progress.getReporter(), clientFlags), monitor);
		} finally {
			// Reported even on failure, since the checkout or the new commits may already have
			// moved HEAD.
			notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
		}
		return null;
	}
}
