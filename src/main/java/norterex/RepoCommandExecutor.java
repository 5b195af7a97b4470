package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

	/**
	 * Rebases the branch onto upstream, checking the branch out first.
	 */
	public void rebase(@NotNull String upstream, @NotNull String branch, @NotNull OutputHandler handler, @NotNull ProgressMonitor monitor) throws GitException {
		runRebase(CommandLine.of("-c", "core.editor=true", "rebase", upstream, branch), handler, monitor);
	}

	/**
	 * Rebases the current branch interactively onto upstream; environmentModifier sets git's environment, such as its sequence editor.
	 */
	public void rebase(@NotNull RevisionSpec upstream, @Nullable Boolean autosquash, @NotNull Consumer<Map<String, String>> environmentModifier,
	                   @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException {
		try (RepoContext context = new RepoContext(new RepoRef(getWorkingDir()), getEnvironment())) {
			new RebaseCommand(context).rebaseInteractive(Revision.of(upstream.getName()), autosquash, environmentModifier, reporter, flags);
		}
	}

	/**
	 * Refreshes the stat information of the index, so files a command rewrote are not shown as modified.
	 */
	public void refreshIndex() throws GitException {
		run(CommandLine.of("update-index", "-q", "--refresh"), Reporter.DEFAULT);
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
	 * Commits the given files of the working tree, staged first if asked for.
	 */
	public void commit(@NotNull List files, boolean stage, boolean runHooks, @NotNull TaskProgress progress, @NotNull ClientFlags clientFlags) throws GitException {
		final List<String> paths = new ArrayList<>();
		for (Object file : files) {
			paths.add(((UrlFactory) file).getPath());
		}
		if (stage) {
			stage(paths);
		}
		final CommandLine cmd = CommandLine.of("commit", "-m", "Update " + String.join(", ", paths));
		if (!runHooks) {
			cmd.add("--no-verify");
		}
		cmd.add("--");
		cmd.add(paths);
		run(cmd, progress.getReporter());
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
	 * Rebases the commits after upstream up to the branch (or commit) onto the new base, the branch checked out.
	 */
	public void rebaseOnto(@NotNull CommitId newBase, @NotNull CommitId upstream, @NotNull String branch, @NotNull OutputHandler handler, @NotNull ProgressMonitor monitor) throws GitException {
		runRebase(CommandLine.of("-c", "core.editor=true", "rebase", "--onto", newBase.getHash(), upstream.getHash(), branch), handler, monitor);
	}

	/**
	 * Starts an interactive rebase that stops at the commit to edit it.
	 */
	public void rebaseToEdit(@NotNull CommitId commit, @NotNull OutputHandler handler, @NotNull ProgressMonitor monitor) throws GitException {
		runRebase(CommandLine.of("-c", "sequence.editor=sed -i.orig -e '1s/^pick/edit/'", "rebase", "-i", commit.getHash() + "^"), handler, monitor);
	}

	/**
	 * A commit with the tree of treeOf, the given parent (none for null) and message; the current user is its author.
	 */
	@NotNull
	public CommitId commitTree(@NotNull CommitId treeOf, @Nullable CommitId parent, @NotNull String message) throws GitException {
		final CommandLine cmd = CommandLine.of("commit-tree", treeOf.getHash() + "^{tree}");
		if (parent != null) {
			cmd.add("-p");
			cmd.add(parent.getHash());
		}
		cmd.add("-m");
		cmd.add(message);
		final String hash = readLine(cmd);
		return CacheIds.parse(hash);
	}

	/**
	 * Commits the index with the message, the author and author date taken over from the commit.
	 */
	public void commitAs(@NotNull CommitObject author, @NotNull String message) throws GitException {
		final List<String> ident = readLines(CommandLine.of("show", "-s", "--date=raw", "--format=%an <%ae>%n%ad", author.getId().getHash()));
		run(CommandLine.of("commit", "-q", "--allow-empty", "--author=" + ident.get(0), "--date=" + ident.get(1), "-m", message), Reporter.DEFAULT, true, null, null, null);
	}

	public void checkoutDetached(@NotNull CommitId commit) throws GitException {
		run(CommandLine.of("checkout", "-q", "--detach", commit.getHash()), Reporter.DEFAULT, true, null, null, null);
	}

	public void resetSoft(@NotNull CommitId commit) throws GitException {
		run(CommandLine.of("reset", "-q", "--soft", commit.getHash()), Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Moves HEAD to the commit, keeping the working tree: the changes after it become unstaged.
	 */
	public void resetMixed(@NotNull String revision) throws GitException {
		run(CommandLine.of("reset", "-q", revision), Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Sets the index entries of the paths back to HEAD.
	 */
	public void unstage(@NotNull List<String> paths) throws GitException {
		final CommandLine cmd = CommandLine.of("reset", "-q", "--");
		paths.forEach(cmd::add);
		run(cmd, Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Stages the paths as they are in the working tree, removals included.
	 */
	public void stage(@NotNull List<String> paths) throws GitException {
		final CommandLine cmd = CommandLine.of("add", "-A", "--");
		paths.forEach(cmd::add);
		run(cmd, Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Sets the working-tree files of the paths back to their index entries.
	 */
	public void discard(@NotNull List<String> paths) throws GitException {
		final CommandLine cmd = CommandLine.of("checkout", "-q", "--");
		paths.forEach(cmd::add);
		run(cmd, Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Sets the index entries and working-tree files of the paths back to HEAD.
	 */
	public void rollback(@NotNull List<String> paths) throws GitException {
		final CommandLine cmd = CommandLine.of("checkout", "-q", "HEAD", "--");
		paths.forEach(cmd::add);
		run(cmd, Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Removes the paths from the index; unless keepFile, also from the working tree.
	 */
	public void remove(@NotNull List<String> paths, boolean keepFile) throws GitException {
		final CommandLine cmd = CommandLine.of("rm", "-q", "-r", "-f");
		if (keepFile) {
			cmd.add("--cached");
		}
		cmd.add("--");
		paths.forEach(cmd::add);
		run(cmd, Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Creates the local branch at the start point, without checking it out.
	 */
	public void createBranch(@NotNull String name, @NotNull String startPoint, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("branch", name, startPoint), reporter);
	}

	/**
	 * Pushes the current branch to its upstream.
	 */
	public void pushToUpstream(@NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("push"), reporter, false, null, null, null);
	}

	/**
	 * Merges the commit into the current branch with the message; mergeLog is the merge.log setting, if set.
	 */
	public void merge(@NotNull CommitId commit, @NotNull String message, @Nullable String mergeLog, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = mergeLog != null ? CommandLine.of("-c", "merge.log=" + mergeLog, "merge") : CommandLine.of("merge");
		cmd.add("--no-edit", "-m", message, commit.getHash());
		run(cmd, reporter, true, null, null, null);
	}

	/**
	 * The checked-out branch, or null with a detached HEAD.
	 */
	@Nullable
	public String readBranch() throws GitException {
		final List<String> lines = new ArrayList<>();
		final int exitCode = run(CommandLine.of("symbolic-ref", "-q", "--short", "HEAD"), line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		return exitCode == 0 && !lines.isEmpty() ? lines.get(0).trim() : null;
	}

	/**
	 * Each ref as a line of tab-separated fields: its object, the commit a tag points to, its name and its upstream.
	 */
	@NotNull
	public List<String> listRefs() throws GitException {
		return readLines(CommandLine.of("for-each-ref", "--format=%(objectname)%09%(*objectname)%09%(refname)%09%(upstream)"));
	}

	/**
	 * Checks out the target: as a new branch (overwriting one of that name, tracking the target), else a local
	 * branch by its name, else the commit detached.
	 */
	public void checkout(@NotNull RevisionSpec target, @Nullable RefName newBranch, boolean overwrite, boolean track, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("checkout", "-q");
		if (newBranch != null) {
			cmd.add(overwrite ? "-B" : "-b", newBranch.getBranchName(), track ? "--track" : "--no-track", target.getName());
		}
		else if (target instanceof RefName && ((RefName) target).isBranch()) {
			cmd.add(((RefName) target).getBranchName());
		}
		else {
			cmd.add("--detach", target.getName());
		}
		run(cmd, reporter, true, null, null, null);
	}

	/**
	 * Moves the current branch forward to the commit; fails unless that is a fast-forward.
	 */
	public void mergeFastForward(@NotNull CommitId commit, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("merge", "-q", "--ff-only", commit.getHash()), reporter, true, null, null, null);
	}

	/**
	 * The paths, relative to the working tree, the commit changes against its parents (each of them with all).
	 */
	@NotNull
	public List<String> listChangedFiles(@NotNull CommitId commit, boolean allParents) throws GitException {
		final CommandLine cmd = CommandLine.of("-c", "core.quotePath=false", "diff-tree", "--no-commit-id", "--name-only", "-r", "--root");
		if (allParents) {
			cmd.add("-m");
		}
		cmd.add(commit.getHash());
		return readLines(cmd);
	}

	/**
	 * The paths, relative to the working tree, that differ between the commit from, or the working tree where it is
	 * null, and the commit to.
	 */
	@NotNull
	public List<String> listChangedFiles(@Nullable CommitId from, @NotNull CommitId to) throws GitException {
		final CommandLine cmd = CommandLine.of("-c", "core.quotePath=false", "diff", "--name-only");
		if (from != null) {
			cmd.add(from.getHash());
		}
		cmd.add(to.getHash());
		return readLines(cmd);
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

	/**
	 * Pushes the source (a local branch or a commit) to the branch in the remote; with setUpstream, the local branch then tracks it.
	 */
	public void push(@NotNull String remote, @NotNull RevisionSpec source, @NotNull RefName branch, boolean setUpstream, boolean force, @NotNull Reporter reporter, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final CommandLine cmd = CommandLine.of("push");
		if (setUpstream) {
			cmd.add("-u");
		}
		if (force) {
			cmd.add("--force");
		}
		cmd.add(remote, source.getName() + ":" + branch.getFullName());
		run(cmd, reporter, false, null, protocolFlags, null);
	}

	/**
	 * Checks out the target, with newBranch as a new branch started there; force throws local changes away.
	 */
	public void checkout(@NotNull Resolvable target, @Nullable String newBranch, boolean force, boolean quiet, boolean checkOtherWorkingTrees, @NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException {
		try (RepoContext context = new RepoContext(new RepoRef(getWorkingDir()), getEnvironment())) {
			final String name = target instanceof RefName && ((RefName) target).isBranch() ? ((RefName) target).getBranchName() : target.getName();
			new CheckoutCommand(context, getEnvironment(), context.getRepository(), TempFiles.DEFAULT).checkout(Revision.of(name), newBranch, force, quiet, checkOtherWorkingTrees, reporter, clientFlags);
		}
	}

	/**
	 * Sets the ref to the commit the target names.
	 */
	public void update(@NotNull RefName ref, @NotNull RevisionSpec target) throws GitException {
		run(CommandLine.of("update-ref", ref.getFullName(), target.getName()), Reporter.DEFAULT);
	}

	@NotNull
	public CommitId readHead() throws GitException {
		final String hash = readLine(CommandLine.of("rev-parse", "--verify", "HEAD"));
		return () -> hash;
	}

	/**
	 * The commit the revision names.
	 */
	@NotNull
	public CommitId readCommit(@NotNull String revision) throws GitException {
		return CacheIds.parse(readLine(CommandLine.of("rev-parse", "--verify", revision + "^{commit}")));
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
			if (succeeds(CommandLine.of("config", "--get", "branch." + branch.getShortName() + "." + key))) {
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
		if (!succeeds(CommandLine.of("rev-parse", "--verify", "--quiet", ref.getName()))) {
			throw new CommitSkipException("'" + ref.getName() + "' does not exist.");
		}
		run(CommandLine.of("update-ref", "-d", ref.getName()), Reporter.DEFAULT);
	}

	/**
	 * Moves the ref at id to the name target; an existing target skips.
	 */
	public void rename(@NotNull Branch ref, @NotNull ObjectId id, @NotNull Branch target) throws GitException, CommitSkipException {
		if (succeeds(CommandLine.of("rev-parse", "--verify", "--quiet", target.getName()))) {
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
			final List<String> conflicts = listConflictedPaths();
			throw new GitException(conflicts.isEmpty() ? "git rebase failed with exit code " + exitCode + "." : "The rebase stopped on conflicts in " + String.join(", ", conflicts) + ". Resolve them, then continue the rebase.");
		}
	}

	/**
	 * How many commits left has that right lacks, and how many right has that left lacks.
	 */
	@NotNull
	public int[] countAheadBehind(@NotNull String left, @NotNull String right) throws GitException {
		final String[] counts = readLine(CommandLine.of("rev-list", "--left-right", "--count", left + "..." + right)).split("\\s+");
		return new int[]{Integer.parseInt(counts[0]), Integer.parseInt(counts[1])};
	}

	/**
	 * The paths of the submodules the index registers (its gitlink entries).
	 */
	@NotNull
	public List<UrlFactory> listSubmodulePaths() throws GitException {
		final List<UrlFactory> paths = new ArrayList<>();
		for (String line : readLines(CommandLine.of("-c", "core.quotePath=false", "ls-files", "--stage"))) {
			final int tab = line.indexOf('\t');
			if (line.startsWith("160000 ") && tab > 0) {
				paths.add(UrlFactory.of(line.substring(tab + 1)));
			}
		}
		return paths;
	}

	@NotNull
	private List<String> readLines(@NotNull CommandLine cmd) throws GitException {
		final List<String> lines = new ArrayList<>();
		final int exitCode = run(cmd, line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		if (exitCode != 0) {
			throw new GitException("git " + cmd.getName() + " failed with exit code " + exitCode + ".");
		}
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

	/**
	 * Runs git with the arguments, such as "remote", "add", the remote's name and its URL.
	 */
	public void run(@NotNull List<String> arguments, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = new CommandLine(arguments.get(0));
		cmd.addAll(arguments.subList(1, arguments.size()));
		run(cmd, reporter, true, null, null, null);
	}

	/**
	 * Merges the upstream of the current branch into it.
	 */
	public void pull(@NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException {
		clientFlags.setText("Pulling");
		run(CommandLine.of("pull", "--no-edit", "--no-rebase"), reporter, true, null, null, null);
	}

	/**
	 * Makes a commit for each of the commits that undoes it, the newest first.
	 */
	public void revert(@NotNull List<CommitId> commits, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("revert", "--no-edit");
		for (CommitId commit : commits) {
			cmd.add(commit.getHash());
		}
		run(cmd, reporter, true, null, null, null);
	}

	/**
	 * Tags the commit; with a message the tag is an annotated one.
	 */
	public void tag(@NotNull String name, @Nullable String message, @NotNull CommitId commit, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("tag");
		if (message != null) {
			cmd.add("-a", "-m", message);
		}
		cmd.add(name, commit.getHash());
		run(cmd, reporter);
	}

	/**
	 * Deletes the local branch; unless force, only once it is merged.
	 */
	public void deleteBranch(@NotNull RefName branch, boolean force, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("branch", force ? "-D" : "-d", branch.getBranchName()), reporter);
	}

	public void renameBranch(@NotNull RefName branch, @NotNull String newName, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("branch", "-m", branch.getBranchName(), newName), reporter);
	}

	/**
	 * Stashes the local changes under the message; with untracked, also the untracked files.
	 */
	public void stashSave(@NotNull String message, boolean untracked, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("stash", "push", "-m", message);
		if (untracked) {
			cmd.add("--include-untracked");
		}
		run(cmd, reporter, true, null, null, null);
	}

	/**
	 * Applies the stash to the working tree; with drop, the stash is removed once applied.
	 */
	public void stashApply(@NotNull String stash, boolean drop, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("stash", drop ? "pop" : "apply", stash), reporter, true, null, null, null);
	}

	/**
	 * Applies the patch file to the working tree and the index.
	 */
	public void applyPatch(@NotNull Path patch, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("apply", "--index", patch.toString()), reporter, true, null, null, null);
	}

	/**
	 * Writes the patch file of the commit into the directory, its name headed by the number.
	 */
	public void formatPatch(@NotNull CommitId commit, @NotNull Path directory, int number, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("format-patch", "-o", directory.toString(), "--start-number", String.valueOf(number), "-1", commit.getHash()), reporter);
	}

	/**
	 * The full message of the commit the revision names.
	 */
	@NotNull
	public String readMessage(@NotNull String revision) throws GitException {
		return String.join("\n", readLines(CommandLine.of("log", "-1", "--format=%B", revision))).trim();
	}

	/**
	 * Gives HEAD the message, leaving its changes as they are.
	 */
	public void rewordHead(@NotNull String message, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("commit", "--amend", "--only", "--allow-empty", "--cleanup=strip", "-m", message), reporter, true, null, null, null);
	}

	public void stashDrop(@NotNull String stash, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("stash", "drop", stash), reporter);
	}

	/**
	 * The note of the commit; null where it has none.
	 */
	@Nullable
	public String readNote(@NotNull String revision) throws GitException {
		final List<String> lines = new ArrayList<>();
		final int exitCode = run(CommandLine.of("notes", "show", revision), line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		return exitCode == 0 ? String.join("\n", lines).trim() : null;
	}

	/**
	 * Sets the note of the commit, replacing the one it has.
	 */
	public void setNote(@NotNull String revision, @NotNull String note, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("notes", "add", "-f", "-m", note, revision), reporter);
	}

	public void removeNote(@NotNull String revision, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("notes", "remove", revision), reporter);
	}

	/**
	 * Pushes the notes refs to the remote.
	 */
	public void pushNotes(@NotNull String remote, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("push", remote, "refs/notes/*:refs/notes/*"), reporter, false, null, null, null);
	}

	/**
	 * Fetches the notes refs of the remote over the local ones.
	 */
	public void fetchNotes(@NotNull String remote, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("fetch", remote, "+refs/notes/*:refs/notes/*"), reporter, false, null, null, null);
	}

	/**
	 * The remote the current branch pulls from; origin where it has none.
	 */
	@NotNull
	public String readUpstreamRemote() throws GitException {
		final String branch = readBranch();
		if (branch != null) {
			final List<String> remote = new ArrayList<>();
			run(CommandLine.of("config", "branch." + branch + ".remote"), line -> remote.add((String) line), Reporter.SILENT, false, null, null);
			if (!remote.isEmpty()) {
				return remote.get(0);
			}
		}
		return "origin";
	}

	/**
	 * The URL the remote fetches from.
	 */
	@NotNull
	public String readRemoteUrl(@NotNull String remote) throws GitException {
		return readLine(CommandLine.of("remote", "get-url", remote));
	}

	/**
	 * Rebases the current branch onto its upstream after fetching it.
	 */
	public void pullRebase(@NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("pull", "--rebase"), reporter, true, null, null, null);
	}

	/**
	 * The paths with merge conflicts in the index.
	 */
	@NotNull
	public List<String> listConflictedPaths() throws GitException {
		return readLines(CommandLine.of("-c", "core.quotePath=false", "diff", "--name-only", "--diff-filter=U"));
	}

	/**
	 * The paths whose conflicts were resolved, as recorded in the index.
	 */
	@NotNull
	public List<String> listResolvedPaths() throws GitException {
		return readLines(CommandLine.of("-c", "core.quotePath=false", "ls-files", "--resolve-undo")).stream()
				.map(line -> line.substring(line.indexOf('\t') + 1))
				.distinct()
				.collect(Collectors.toList());
	}

	/**
	 * Puts the conflicts of the resolved paths back into the index; the working-tree files stay.
	 */
	public void unresolve(@NotNull List<String> paths) throws GitException {
		final CommandLine cmd = CommandLine.of("update-index", "--unresolve");
		paths.forEach(cmd::add);
		run(cmd, Reporter.DEFAULT, true, null, null, null);
	}

	/**
	 * Runs the Git-LFS subcommand on the argument, such as "track" on a file pattern.
	 */
	public void lfs(@NotNull String subcommand, @NotNull String argument, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("lfs", subcommand);
		if (!argument.isBlank()) {
			cmd.add(argument);
		}
		run(cmd, reporter, false, null, null, null);
	}

	/**
	 * The stashes, each as the line git stash list prints for it.
	 */
	@NotNull
	public List<String> listStashes() throws GitException {
		return readLines(CommandLine.of("stash", "list"));
	}

	private boolean succeeds(@NotNull CommandLine command) throws GitException {
		return run(command, line -> {
		}, Reporter.SILENT, false, null, null) == 0;
	}

	/**
	 * The commits of the current branch its upstream lacks, newest first, each as "hash subject"; none without an upstream.
	 */
	@NotNull
	public List<String> listOutgoing() throws GitException {
		if (!succeeds(CommandLine.of("rev-parse", "--verify", "--quiet", "@{u}"))) {
			return new ArrayList<>();
		}
		return readLines(CommandLine.of("log", "--format=%h %s", "@{u}..HEAD"));
	}

	/**
	 * The working trees, in the porcelain lines of git worktree list.
	 */
	@NotNull
	public List<String> listWorktrees() throws GitException {
		return readLines(CommandLine.of("worktree", "list", "--porcelain"));
	}

	/**
	 * Runs the git worktree subcommand, such as remove or lock, on the linked working tree at the path.
	 */
	public void worktree(@NotNull String subcommand, @NotNull String path, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("worktree", subcommand, path), reporter, true, null, null, null);
	}

	public void moveWorktree(@NotNull String path, @NotNull String newPath, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("worktree", "move", path, newPath), reporter, true, null, null, null);
	}

	/**
	 * Adds a linked working tree at the path with the branch or commit checked out; without one, with a new
	 * branch named after the directory, started at HEAD.
	 */
	public void addWorktree(@NotNull String path, @Nullable String target, @NotNull Reporter reporter) throws GitException {
		final CommandLine cmd = CommandLine.of("worktree", "add", path);
		if (target != null) {
			cmd.add(target);
		}
		run(cmd, reporter, true, null, null, null);
	}

	/**
	 * Writes the tree to the output file, in the format its extension names.
	 */
	public void archive(@NotNull String treeish, @NotNull String output, @NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("archive", "--output=" + output, treeish), reporter, true, null, null, null);
	}

	/**
	 * Drops git's records of linked working trees whose directories are gone.
	 */
	public void pruneWorktrees(@NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("worktree", "prune"), reporter, true, null, null, null);
	}
}
