package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sets and clears the flags of index entries.
 */
public final class IndexUpdater extends RepositoryCommand {
	public IndexUpdater(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	public void setSkipWorktree(@NotNull List pathPrefixes, boolean skip, @NotNull Reporter reporter) throws ExecutionException {
		final CommandLine cmd = CommandLine.of("update-index", skip ? "--skip-worktree" : "--no-skip-worktree", "--");
		for (Object path : pathPrefixes) {
			cmd.add(path.toString());
		}
		try {
			run(cmd, reporter);
		} catch (GitException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * The lines of "git status --porcelain" for all files.
	 */
	@NotNull
	public List<String> readStatus() throws GitException {
		final List<String> lines = new ArrayList<>();
		final int exitCode = run(CommandLine.of("status", "--porcelain", "--untracked-files=all"), line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		if (exitCode != 0) {
			throw new GitException("git status failed with exit code " + exitCode + ".");
		}
		return lines;
	}

	/**
	 * Refreshes the stat information of the index, so that a status read afterwards is exact.
	 */
	public void refresh(@NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("update-index", "-q", "--refresh"), reporter);
	}

	public void run(@NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException {
		clientFlags.setText("Refreshing the index");
		refresh(reporter);
		clientFlags.setSelection(1, 1);
	}
}
