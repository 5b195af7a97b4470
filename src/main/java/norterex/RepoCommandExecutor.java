package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the git commands of a rebase, of ref updates and of branch tracking in one repository.
 */
public final class RepoCommandExecutor extends RepositoryCommand {
	public RepoCommandExecutor(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	/**
	 * Resets the current branch, the index and the working tree to the commit.
	 */
	public void reset(@NotNull CommitId commit) throws GitException {
		run(CommandLine.of("reset", "--hard", commit.getHash()), Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Rebases the current branch onto the commit; git's output goes to the handler.
	 */
	public void rebase(@NotNull CommitId onto, @NotNull OutputHandler handler, @NotNull ProgressMonitor monitor) throws GitException {
		runRebase(CommandLine.of("-c", "core.editor=true", "rebase", onto.getHash()), handler, monitor);
	}

	public void continueRebase(@NotNull OutputHandler handler, @NotNull ProgressMonitor monitor) throws GitException {
		runRebase(CommandLine.of("-c", "core.editor=true", "rebase", "--continue"), handler, monitor);
	}

	@NotNull
	public CommitId readHead() throws GitException {
		final String hash = readLine(CommandLine.of("rev-parse", "--verify", "HEAD"));
		return () -> hash;
	}

	@NotNull
	public Path getGitDirectory() throws GitException {
		return Path.of(readLine(CommandLine.of("rev-parse", "--absolute-git-dir")));
	}

	/**
	 * Removes the branch's tracking configuration (branch.&lt;name&gt;.remote and .merge).
	 */
	public void remove(@NotNull RefName branch) throws GitException {
		for (String key : new String[]{"remote", "merge"}) {
			if (!readLines(CommandLine.of("config", "--get", "branch." + branch.getShortName() + "." + key)).isEmpty()) {
				run(CommandLine.of("config", "--unset", "branch." + branch.getShortName() + "." + key), Reporter.DEFAULT);
			}
		}
	}

	public void setTracking(@NotNull RefName branch, @NotNull RefName upstream, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("branch", "--set-upstream-to=" + upstream.getFullName(), branch.getShortName()), reporter);
	}

	/**
	 * Deletes the ref; a ref that does not exist skips.
	 */
	public void remove(@NotNull Branch ref) throws GitException, CommitSkipException {
		if (readLines(CommandLine.of("rev-parse", "--verify", "--quiet", ref.getName())).isEmpty()) {
			throw new CommitSkipException("'" + ref.getName() + "' does not exist.");
		}
		run(CommandLine.of("update-ref", "-d", ref.getName()), Reporter.DEFAULT);
	}

	/**
	 * Moves the ref at id to the name target; an existing target skips.
	 */
	public void rename(@NotNull Branch ref, @NotNull ObjectId id, @NotNull Branch target) throws GitException, CommitSkipException {
		if (!readLines(CommandLine.of("rev-parse", "--verify", "--quiet", target.getName())).isEmpty()) {
			throw new CommitSkipException("'" + target.getName() + "' exists already.");
		}
		run(CommandLine.of("update-ref", target.getName(), id.name()), Reporter.DEFAULT);
		run(CommandLine.of("update-ref", "-d", ref.getName(), id.name()), Reporter.DEFAULT);
	}

	private void runRebase(@NotNull CommandLine cmd, @NotNull OutputHandler handler, @NotNull ProgressMonitor monitor) throws GitException {
		final Reporter errors = new Reporter() {
			@Override
			public void report(@NotNull String message) {
				handler.onError(message);
			}

			@Override
			public boolean isCancelled() {
				return monitor.isCancelled();
			}
		};
		final int exitCode = run(cmd, line -> handler.onOutput((String) line), errors, true, null, null);
		if (exitCode != 0) {
			throw new GitException("git rebase failed with exit code " + exitCode + ".");
		}
	}

	@NotNull
	private List<String> readLines(@NotNull CommandLine cmd) throws GitException {
		final List<String> lines = new ArrayList<>();
		run(cmd, line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		return lines;
	}

	@NotNull
	private String readLine(@NotNull CommandLine cmd) throws GitException {
		final List<String> lines = new ArrayList<>();
		final int exitCode = run(cmd, line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		if (exitCode != 0 || lines.isEmpty()) {
			throw new GitException("git " + cmd.getName() + " failed with exit code " + exitCode + ".");
		}
		return lines.get(0).trim();
	}
}
