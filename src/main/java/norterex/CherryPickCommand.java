/*
 * Builds and runs git cherry-pick for one commit, with options for staging only, allowing empty
 * commits, a mainline parent for merges, the -x source note and applying into a subdirectory with
 * the subtree strategy; abort runs cherry-pick --abort.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CherryPickCommand extends BatchedPathCommand {
	public CherryPickCommand(@NotNull Repository3 repository, @NotNull ConfigFactory environment) {
		super(repository, environment);
	}

	public void cherryPick(CommitId toPick, @Nullable Integer mainline, boolean commit, boolean allowEmpty, boolean sourceRef, @NotNull UrlFactory src, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = new CommandLine("cherry-pick");
		if (!commit) {
			cmd.add("--no-commit");
		}

		// --allow-empty is only passed on Git 1.7.11 or later.
		if (allowEmpty && GitExecutable.isVersionAtLeast(getGitVersion(), "1.7.11")) {
			cmd.add("--allow-empty");
		}

		if (mainline != null) {
			cmd.add("--mainline");
			cmd.add(String.valueOf(mainline));
		}

		if (sourceRef) {
			cmd.add("-x");
		}

		cmd.add(toPick.getHash());
		// For a non-root source, the subtree strategy with that path applies the commit under that
		// directory.
		if (!src.isRoot()) {
			cmd.add("--strategy=subtree");
			cmd.add("-Xsubtree=" + src.getPath());
		}
		// Exit code 1 is accepted as a conflict and reported through reportConflicts; any other
		// non-zero code throws.
		if (runForExitCode(cmd, new ExitCodeChecker(reporter, null, true), true, null, new int[]{1}, null) == 1) {
			reporter.reportConflicts();
		}
	}

	public void abort(Reporter reporter) throws GitException {
		run(CommandLine.of("cherry-pick", new String[]{"--abort"}), reporter, true, null, null, null);
	}
}
