package norterex;

import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases one branch onto another with git, telling the progress git's messages.
 */
public final class RebaseExecutor {
	private final RepoCommandExecutor git;
	private final ProgressAdapter progress;

	public RebaseExecutor(@NotNull RepoCommandExecutor git, @NotNull ProgressAdapter progress) {
		this.git = git;
		this.progress = progress;
	}

	/**
	 * Rebases the branch from onto the branch to; a local branch is moved, any other ref leaves HEAD detached.
	 *
	 * @throws CommitSkipException if git stopped at a commit it could not apply
	 */
	public void rebase(@NotNull Branch from, @NotNull Branch to) throws GitException, CommitSkipException {
		final OutputHandler handler = new OutputHandler(Reporter.SILENT) {
			@Override
			public void onOutput(@NotNull String line) {
				progress.report(line);
			}

			@Override
			public void onError(@NotNull String line) {
				progress.report(line);
			}
		};
		try {
			final RefName branch = RefName.of(from.getName());
			git.rebase(to.getName(), branch.isBranch() ? branch.getShortName() : branch.getFullName(), handler, Reporter.DEFAULT);
		} catch (GitException e) {
			if (Files.isDirectory(git.getWorkingDir().resolve(".git/rebase-merge")) || Files.isDirectory(git.getWorkingDir().resolve(".git/rebase-apply"))) {
				throw new CommitSkipException("The rebase of " + from.getName() + " onto " + to.getName() + " stopped at a commit that could not be applied.");
			}
			throw e;
		}
	}
}
