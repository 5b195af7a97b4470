/*
 * Runs git rebase --abort in the repository's location, discarding standard output and capturing
 * standard error, and fails first when no rebase is in progress. It returns false, so the base
 * class never goes on with a rebase afterwards.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Stops the rebase in progress and returns the branch to where it was before the rebase.
 */
public final class RebaseAbortOperation extends RebaseContinueBase {
	public RebaseAbortOperation(@NotNull Repository3 repository, @NotNull ServiceContext services) {
		super(repository, services);
	}

	@Override
	protected boolean continueRebase(RepoRef ref, RepoContext env, ExecutionContext context, ClientFlags flags) throws GitException {
		requireRebaseInProgress(ref, env);
		logger.info("Rebase abort " + ref);
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final int exitCode = env.getEnvironment().runGit(CommandLine.of("rebase", "--abort"), ref.getLocation(), null, new ByteArrayOutputStream(), err,
		                                                 InputStream.nullInputStream(), true, null, null, Check.notNull(services).getDialogOwner());
		// A nonzero exit becomes a GitException carrying git's error text, trimmed.
		if (exitCode != 0) {
			throw new GitException("Aborting the rebase failed: " + err.toString(StandardCharsets.UTF_8).trim());
		}
		return false;
	}
}
