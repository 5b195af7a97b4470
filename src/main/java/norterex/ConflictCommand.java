package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the git commands that resolve the conflicts of one repository; paths are relative to its root.
 */
public final class ConflictCommand extends RepositoryCommand {
	private static final String GITLINK_MODE = "160000";

	public ConflictCommand(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	/**
	 * The index entries of the conflict sides of the paths.
	 */
	@NotNull
	public List<UnmergedEntry> listUnmerged(@NotNull Collection<String> paths, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("ls-files", "-u", "-z", "--");
		cmd.add(paths.toArray(new String[0]));
		final StringBuilder output = new StringBuilder();
		runForExitCodeWithConsumer(cmd, line -> output.append(line).append('\n'), new ExitCodeChecker(reporter, null, false), false, null, new int[0], null);
		final List<UnmergedEntry> entries = new ArrayList<>();
		for (String record : output.toString().split("\0")) {
			final int tab = record.indexOf('\t');
			if (tab < 0) {
				continue;
			}
			final String[] fields = record.substring(0, tab).trim().split(" ");
			entries.add(new UnmergedEntry(fields[0], fields[1], EntryStage.fromNumber(Integer.parseInt(fields[2])), record.substring(tab + 1)));
		}
		return entries;
	}

	public void checkout(@NotNull EntryStage side, @NotNull Collection<String> paths, @NotNull Reporter reporter) throws GitException {
		run(withPaths(CommandLine.of("checkout", side == EntryStage.OURS ? "--ours" : "--theirs", "--"), paths), reporter);
	}

	/**
	 * Writes the merge of the conflict sides, with conflict markers where they differ, to the working tree.
	 */
	public void checkoutMerge(@NotNull Collection<String> paths, @NotNull Reporter reporter) throws GitException {
		run(withPaths(CommandLine.of("checkout", "--merge", "--"), paths), reporter);
	}

	/**
	 * Stages the paths as they are in the working tree, deleted ones included, which marks them resolved.
	 */
	public void stage(@NotNull Collection<String> paths, @NotNull Reporter reporter) throws GitException {
		run(withPaths(CommandLine.of("add", "-A", "--"), paths), reporter);
	}

	@NotNull
	public String hashObject(@NotNull String path, @NotNull Reporter reporter) throws GitException {
		final StringBuilder hash = new StringBuilder();
		runForExitCodeWithConsumer(CommandLine.of("hash-object", "--", path), line -> hash.append(line), new ExitCodeChecker(reporter, null, false), false, null, new int[0], null);
		return hash.toString().trim();
	}

	public boolean isClean(@NotNull Reporter reporter) throws GitException {
		final StringBuilder status = new StringBuilder();
		runForExitCodeWithConsumer(CommandLine.of("status", "--porcelain"), line -> status.append(line), new ExitCodeChecker(reporter, null, false), false, null, new int[0], null);
		return status.toString().trim().isEmpty();
	}

	public void checkoutCommit(@NotNull String commit, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("checkout", "-q", "--detach", commit), reporter);
	}

	/**
	 * The commit a submodule's conflict side points to; null if the path has no such side.
	 */
	@Nullable
	public CommitId resolve(@NotNull PathPrefix path, @NotNull EntryStage stage) throws GitException {
		final UnmergedEntry entry = UnmergedEntry.find(listUnmerged(List.of(path.asString()), Reporter.DEFAULT), path.asString(), stage);
		return entry != null ? CacheIds.of(ObjectId.fromString(entry.getObjectId())) : null;
	}

	/**
	 * Whether the working tree and index have no changes; untracked files count only with includeUntracked.
	 */
	public boolean isClean(boolean includeUntracked, @NotNull StatusOptions options) throws GitException {
		final StringBuilder status = new StringBuilder();
		final CommandLine cmd = CommandLine.of("status", "--porcelain", "--ignore-submodules=" + options.getIgnoreSubmodules(), includeUntracked ? "-uall" : "-uno");
		runForExitCodeWithConsumer(cmd, line -> status.append(line), new ExitCodeChecker(Reporter.DEFAULT, null, false), false, null, new int[0], null);
		return status.toString().trim().isEmpty();
	}

	/**
	 * Checks the commit out, on a new branch of that name or else detached.
	 */
	public void checkout(@NotNull CheckoutCommit commit, @Nullable String newBranch, boolean force, boolean merge, boolean recurseSubmodules, @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException {
		if (flags.isCancelled()) {
			throw new AuthException();
		}
		final CommandLine cmd = CommandLine.of("checkout", "-q");
		if (force) {
			cmd.add("--force");
		}
		if (merge) {
			cmd.add("--merge");
		}
		if (recurseSubmodules) {
			cmd.add("--recurse-submodules");
		}
		if (newBranch != null) {
			cmd.add("-b", newBranch);
		}
		else {
			cmd.add("--detach");
		}
		cmd.add(commit.getCommitId().getHash());
		run(cmd, reporter);
	}

	/**
	 * Stages the paths (PathPrefix) as they are in the working tree, or only marks them as to be added with intentToAdd.
	 */
	public void apply(@NotNull List paths, boolean intentToAdd, @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException {
		if (flags.isCancelled()) {
			throw new AuthException();
		}
		final List<String> names = new ArrayList<>();
		for (Object path : paths) {
			names.add(((PathPrefix) path).asString());
		}
		run(withPaths(CommandLine.of("add", intentToAdd ? "-N" : "-A", "--"), names), reporter);
	}

	@NotNull
	private static CommandLine withPaths(@NotNull CommandLine cmd, @NotNull Collection<String> paths) {
		cmd.add(paths.toArray(new String[0]));
		return cmd;
	}

	/**
	 * One side of a conflict in the index: its mode, object id and stage.
	 */
	public static final class UnmergedEntry {
		private final String mode;
		private final String objectId;
		private final EntryStage stage;
		private final String path;

		UnmergedEntry(@NotNull String mode, @NotNull String objectId, @NotNull EntryStage stage, @NotNull String path) {
			this.mode = mode;
			this.objectId = objectId;
			this.stage = stage;
			this.path = path;
		}

		@NotNull
		public String getObjectId() {
			return objectId;
		}

		@NotNull
		public String getPath() {
			return path;
		}

		public boolean isGitlink() {
			return GITLINK_MODE.equals(mode);
		}

		@Nullable
		static UnmergedEntry find(@NotNull List<UnmergedEntry> entries, @NotNull String path, @NotNull EntryStage stage) {
			for (UnmergedEntry entry : entries) {
				if (entry.path.equals(path) && entry.stage == stage) {
					return entry;
				}
			}
			return null;
		}
	}
}
