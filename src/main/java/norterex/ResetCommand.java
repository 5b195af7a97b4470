/*
 * Builds and runs a git reset to one commit. execute turns the mode into one of the soft, mixed or
 * hard flags, adds submodule recursion if asked, then the hash, and runs the command in the
 * repository's directory and environment.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resets the current branch to a commit; the mode says whether the index and the working tree follow.
 */
public class ResetCommand extends RepositoryCommand implements RunnableCommand {
	private final boolean recurseSubmodules;
	private final CommitId commit;
	private final ResetMode mode;
	private final boolean refreshIndex;

	public ResetCommand(boolean recurseSubmodules, @NotNull Repository3 repository, @NotNull CommitId commit, @NotNull ResetMode mode, boolean refreshIndex, @Nullable Shell window, @NotNull WindowContext windowContext, @NotNull ProgressMonitor dialogHandler, @NotNull ProgressMonitor monitor) {
		super(repository.getDirectory(), repository.getEnvironment());
		this.recurseSubmodules = recurseSubmodules;
		this.commit = commit;
		this.mode = mode;
		this.refreshIndex = refreshIndex;
	}

	@Override
	public void execute(@NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = new CommandLine("reset");
		// The work tree is checked first: a mode that touches the work tree gives --hard even if
		// it also touches the index; one that touches only the index gives --mixed; any other
		// gives --soft.
		cmd.add(mode.isTouchesWorkTree() ? "--hard" : mode.isTouchesIndex() ? "--mixed" : "--soft");
		if (recurseSubmodules) {
			cmd.add("--recurse-submodules");
		}
		// The trailing "--" ends the arguments with no paths after it, so git takes the hash as
		// the commit to reset to.
		cmd.add(commit.getHash(), "--");
		run(cmd, reporter, refreshIndex, null, null, null);
	}
}
