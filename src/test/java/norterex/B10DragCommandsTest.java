/*
 * Tests drag-and-drop commands and the batched path command base against a two-commit repository,
 * first and then second, each changing file.txt, rebuilt in a temp directory before each test. run
 * turns a DragCommand into a RunnableCommand and executes it with silent reporters, and each test
 * then checks the result through git. Batched exposes the BatchedPathCommand helpers for batching
 * paths, relative paths, stdin input and exit codes.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B10DragCommandsTest {
	@TempDir
	Path dir;
	private Repository3 repository;
	private ServiceContext services;
	private final RefDragHandler handler = new RefDragHandler();

	/**
	 * Wraps a raw hash as a CommitId whose getHash returns it unchanged.
	 */
	static CommitId commit(String hash) {
		return () -> hash;
	}

	@BeforeEach
	void setUp() throws Exception {
		git(dir, "init", "-q", "-b", "main");
		Files.writeString(dir.resolve("file.txt"), "one\n");
		git(dir, "add", "file.txt");
		git(dir, "commit", "-q", "-m", "first");
		Files.writeString(dir.resolve("file.txt"), "two\n");
		git(dir, "commit", "-q", "-am", "second");
		repository = new Repository3(dir, ConfigFactory.getDefault());
		services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
	}

	/**
	 * The cast assumes every tested DragCommand yields a RunnableCommand; any other kind throws
	 * ClassCastException here.
	 */
	private void run(DragCommand command) throws GitException {
		((RunnableCommand) command.createCommand(repository, Reporter.SILENT)).execute(Reporter.SILENT);
	}

	@Test
	void hardResetMovesBranchAndWorkingTree() throws Exception {
		final String first = git(dir, "rev-parse", "HEAD~1");
		// The uncommitted edit checks that the hard reset discards working tree changes as well as
		// moving the branch.
		Files.writeString(dir.resolve("file.txt"), "dirty\n");
		run(new NodeHardResetCommand(handler, "reset", "Reset", repository, services, commit(first)));
		assertEquals(first, git(dir, "rev-parse", "HEAD"));
		assertEquals("one\n", Files.readString(dir.resolve("file.txt")));
	}

	@Test
	void droppedBranchMovesToNodeButNotTheCheckedOutOne() throws Exception {
		final String first = git(dir, "rev-parse", "HEAD~1");
		git(dir, "branch", "topic");
		run(new SourceNodeCommand(handler, "move", "Move", repository, services, source("refs/heads/topic", new RefStatus()), commit(first)));
		assertEquals(first, git(dir, "rev-parse", "topic"));

		// main is checked out, so moving it the same way must fail with GitException.
		assertThrows(GitException.class, () -> run(new SourceNodeCommand(handler, "move", "Move", repository, services, source("refs/heads/main", new RefStatus()), commit(first))));
	}

	@Test
	void droppedTagMovesToHeadCommitOfState() throws Exception {
		final String head = git(dir, "rev-parse", "HEAD");
		git(dir, "tag", "v1", "HEAD~1");
		final RefStatus state = new RefStatus(RefName.of("refs/heads/main"), commit(head));
		// The tag is moved to the commit held in the RefStatus, here HEAD, not to a node argument.
		run(new SourceStateCommand(handler, "state", "Move here", repository, services, source("refs/tags/v1", state)));
		// ^{commit} peels the tag to the commit it points at.
		assertEquals(head, git(dir, "rev-parse", "v1^{commit}"));
	}

	@Test
	void droppedRefIsMergedIntoCurrentBranch() throws Exception {
		git(dir, "checkout", "-q", "-b", "topic");
		Files.writeString(dir.resolve("other.txt"), "other\n");
		git(dir, "add", "other.txt");
		git(dir, "commit", "-q", "-m", "topic");
		git(dir, "checkout", "-q", "main");
		run(new SourceRefCommand(handler, "merge", "Merge", repository, services, source("refs/heads/topic", new RefStatus())));
		// topic is one commit ahead of main, so the merge fast-forwards and HEAD becomes topic's
		// commit, with no merge commit.
		assertEquals(git(dir, "rev-parse", "topic"), git(dir, "rev-parse", "HEAD"));
	}

	@Test
	void droppedRemoteBranchGetsTrackingBranch() throws Exception {
		final Path clone = dir.resolve("clone");
		git(dir, "branch", "feature");
		// The clone gets origin/feature from the new branch, and its own HEAD is main.
		git(dir, "clone", "-q", dir.toString(), clone.toString());
		repository = new Repository3(clone, ConfigFactory.getDefault());
		run(new RemoteRefDragCommand(handler, "track", "Track", repository, services, RefName.of("refs/remotes/origin/feature")));
		assertEquals("origin/feature", git(clone, "rev-parse", "--abbrev-ref", "feature@{upstream}"));
		// A tracking branch feature is created with origin/feature as upstream, and the
		// checked-out branch stays main.
		assertEquals("main", git(clone, "rev-parse", "--abbrev-ref", "HEAD"));
	}

	@Test
	void droppedPathsAreRestoredFromRef() throws Exception {
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/a.txt"), "a\n");
		git(dir, "add", "sub/a.txt");
		git(dir, "commit", "-q", "-m", "third");
		Files.writeString(dir.resolve("file.txt"), "changed\n");
		Files.writeString(dir.resolve("sub/a.txt"), "changed\n");
		Files.writeString(dir.resolve("untouched.txt"), "x\n");
		// file.txt now has a staged change and sub/a.txt an unstaged one, while untouched.txt is
		// untracked and not among the dropped paths.
		git(dir, "add", "file.txt");
		final List<UrlFactory> paths = List.of(UrlFactory.of("file.txt"), UrlFactory.of("sub/a.txt"));
		run(new MultiPathDragCommand(handler, "restore", "Restore", repository, services, new ArrayList<>(paths), new Holder<>(UrlFactory.ROOT), RefName.of("refs/heads/main")));
		assertEquals("two\n", Files.readString(dir.resolve("file.txt")));
		assertEquals("a\n", Files.readString(dir.resolve("sub/a.txt")));
		// Both files get main's content back in the working tree, but file.txt still differs in
		// the index, so the restore writes only the working tree.
		assertTrue(git(dir, "diff", "--cached", "--name-only").contains("file.txt"), "index left alone");
	}

	private static RefSource source(String ref, RefStatus state) {
		return new RefSource() {
			public CommitId getRoot() {
				return null;
			}

			public RefName getRefKind() {
				return RefName.of(ref);
			}

			public RefStatus getState() {
				return state;
			}
		};
	}

	/**
	 * A minimal subclass, so the tests can call the base class helpers directly on a real
	 * repository.
	 */
	static final class Batched extends BatchedPathCommand {
		Batched(Repository3 repository) {
			super(repository, repository.getEnvironment());
		}
	}

	@Test
	void pathsAreSplitIntoBatchesOfCommandLineLength() {
		final Batched command = new Batched(repository);
		final String longName = "x".repeat(15000);
		// Three names of 15001 characters and one of 40000. The list is mutable because splitting
		// empties it, as the isEmpty check shows.
		final List<Path> paths = new ArrayList<>(List.of(dir.resolve(longName + "1"), dir.resolve(longName + "2"), dir.resolve(longName + "3"), dir.resolve("y".repeat(40000))));
		final List batches = command.splitIntoBatches(paths);
		// The first two long names fit one batch, and adding the third would pass the limit, so it
		// starts a second batch. The 40000 character path exceeds the limit alone and gets a batch
		// of its own.
		assertEquals(3, batches.size());
		assertEquals(2, ((List) batches.get(0)).size());
		assertEquals(List.of(dir.resolve(longName + "3")), batches.get(1));
		assertEquals(1, ((List) batches.get(2)).size(), "a path longer than the limit goes alone");
		assertTrue(paths.isEmpty());
		// An empty input gives no batches at all, not one empty batch.
		assertTrue(command.splitIntoBatches(new ArrayList<>()).isEmpty());
	}

	@Test
	void relativePathsAndPathsOutsideRepository() throws Exception {
		final Batched command = new Batched(repository);
		// The slash-separated input resolves inside the repository and comes back relative, with
		// the platform separator.
		assertEquals("sub" + java.io.File.separator + "a.txt", command.toRelativePath(command.resolvePath(UrlFactory.of("sub/a.txt"))));
		final Path outside = dir.getParent().resolve("elsewhere.txt");
		// A path outside the working tree is returned unchanged, as the full path.
		assertEquals(outside.toString(), command.toRelativePath(outside));
		// A relative path that climbs out of the repository is refused when resolving, not just
		// left absolute.
		assertThrows(PathResolveException.class, () -> command.resolvePaths(List.of(UrlFactory.of("../elsewhere.txt"))));
	}

	@Test
	void pathsGoToGitThroughStdin() throws Exception {
		Files.writeString(dir.resolve("n1.txt"), "1\n");
		Files.writeString(dir.resolve("n2.txt"), "2\n");
		// The command line carries no paths. Both files end up staged, so runWithStdin has to feed
		// them to git on standard input.
		final CommandLine cmd = CommandLine.of("update-index", "--add");
		new Batched(repository).runWithStdin(cmd, List.of(UrlFactory.of("n1.txt"), UrlFactory.of("n2.txt")), Reporter.SILENT);
		final String staged = git(dir, "diff", "--cached", "--name-only");
		assertTrue(staged.contains("n1.txt") && staged.contains("n2.txt"), staged);
	}

	@Test
	void exitCodesPassOnlyWhenAllowed() throws Exception {
		Files.writeString(dir.resolve("file.txt"), "changed\n");
		final Batched command = new Batched(repository);
		final List<Path> files = List.of(dir.resolve("file.txt"));
		// git diff --quiet exits 1 when there are differences. Listing 1 as allowed lets the call
		// pass, and without it the same call throws ExitCodeException.
		command.runWithFiles("diff", files, List.of("--quiet"), Reporter.SILENT, 1);
		final ExitCodeException e = assertThrows(ExitCodeException.class, () -> command.runWithFiles("diff", files, List.of("--quiet"), Reporter.SILENT));
	}
}
