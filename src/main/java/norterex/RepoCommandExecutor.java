package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the git commands of a rebase in one repository.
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

	/**
	 * Commits the index; with stageChanges also the changes of all tracked files, without runHooks past git's hooks.
	 */
	public void commit(@NotNull String message, boolean amend, boolean stageChanges, boolean signOff, boolean runHooks, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("commit", "--cleanup=strip", "-m", message);
		if (amend) {
			cmd.add("--amend");
		}
		if (stageChanges) {
			cmd.add("--all");
		}
		if (signOff) {
			cmd.add("--signoff");
		}
		if (!runHooks) {
			cmd.add("--no-verify");
		}
		run(cmd, reporter, true, null, null, null);
	}

	/**
	 * Stages all changes of the working tree, new files included.
	 */
	public void addAll(@NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("add", "--all"), reporter);
	}

	/**
	 * Points the branch at HEAD and checks it out, keeping the working tree.
	 */
	public void checkoutBranch(@NotNull String branch, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("checkout", "-B", branch), reporter, true, null, null, null);
	}

	/**
	 * The remote-tracking branches that contain the commit.
	 */
	@NotNull
	public List<String> listRemoteBranchesContaining(@NotNull String commit) throws GitException {
		final List<String> lines = new ArrayList<>();
		final int exitCode = run(CommandLine.of("branch", "--remotes", "--format=%(refname)", "--contains", commit), line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		if (exitCode != 0) {
			throw new GitException("git branch failed with exit code " + exitCode + ".");
		}
		return lines;
	}

	/**
	 * Fetches from all remotes; with prune, drops the remote-tracking branches gone on the remote; with tags, fetches all tags.
	 */
	public void fetch(boolean prune, boolean tags, @NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException {
		final CommandLine cmd = CommandLine.of("fetch", "--all");
		if (prune) {
			cmd.add("--prune");
		}
		if (tags) {
			cmd.add("--tags");
		}
		clientFlags.setText("Fetching");
		run(cmd, reporter, false, null, null, null);
		clientFlags.setSelection(1, 1);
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
	private String readLine(@NotNull CommandLine cmd) throws GitException {
		final List<String> lines = new ArrayList<>();
		final int exitCode = run(cmd, line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		if (exitCode != 0 || lines.isEmpty()) {
			throw new GitException("git " + cmd.getName() + " failed with exit code " + exitCode + ".");
		}
		return lines.get(0).trim();
	}
}
