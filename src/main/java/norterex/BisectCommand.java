package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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

	/**
	 * The commits marked good and bad (refs/bisect) and the checked-out commit.
	 */
	@NotNull
	public BisectState readState() throws GitException {
		final List<CommitId> good = new ArrayList<>();
		final List<CommitId> bad = new ArrayList<>();
		run(CommandLine.of("for-each-ref", "--format=%(objectname) %(refname)", "refs/bisect"), line -> {
			final String[] parts = ((String) line).split(" ", 2);
			if (parts[1].equals("refs/bisect/bad")) {
				bad.add(CacheIds.parse(parts[0]));
			}
			else if (parts[1].startsWith("refs/bisect/good-")) {
				good.add(CacheIds.parse(parts[0]));
			}
		}, Reporter.SILENT, false, null, null);
		final List<String> head = new ArrayList<>();
		run(CommandLine.of("rev-parse", "-q", "--verify", "HEAD"), line -> head.add((String) line), Reporter.SILENT, false, null, null);
		return new BisectState(good, bad, head.isEmpty() ? null : CacheIds.parseCommitId(head.get(0)));
	}
}
