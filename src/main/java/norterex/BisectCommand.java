package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs git bisect in one repository.
 */
public final class BisectCommand extends RepositoryCommand {
	public BisectCommand(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	/**
	 * Ends the bisect session and checks out the branch it was started from.
	 */
	public void reset(@NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("bisect", "reset"), reporter);
	}

	public void start(@NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("bisect", "start"), reporter);
	}

	/**
	 * Marks the commit as good; without a commit, the current HEAD.
	 */
	public void markGood(@Nullable CommitId commit, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("bisect", "good");
		if (commit != null) {
			cmd.add(commit.getHash());
		}
		run(cmd, reporter);
	}

	/**
	 * Marks the commit as bad; without a commit, the current HEAD.
	 */
	public void markBad(@Nullable CommitId commit, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("bisect", "bad");
		if (commit != null) {
			cmd.add(commit.getHash());
		}
		run(cmd, reporter);
	}
}
