package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B05GitJobsTest {
	@TempDir
	Path dir;

	@BeforeEach
	void init() throws Exception {
		git("init", "-q", "-b", "main", ".");
		git("config", "user.email", "t@example.com");
		git("config", "user.name", "T");
		commit("f", "1", "one");
	}

	@Test
	void bisectResetEndsTheSessionAndReportsTheRepository() throws Exception {
		commit("f", "2", "two");
		git("bisect", "start");
		git("bisect", "bad");
		assertTrue(Files.exists(dir.resolve(".git/BISECT_LOG")));

		BisectResetAction task = new BisectResetAction(new Repository3(dir, ConfigFactory.getDefault()));
		assertNull(task.run(ClientFlags.DEFAULT, ProtocolFlags.NONE));

		assertFalse(Files.exists(dir.resolve(".git/BISECT_LOG")));
		assertTrue(task.getNotifier().getChanges().get(new RepoRef(dir)).contains(ChangeKind.REPOSITORY));
	}

	@Test
	void cancelledBisectResetLeavesTheSessionRunning() throws Exception {
		git("bisect", "start");
		ClientFlags cancelled = () -> true;
		new BisectResetAction(new Repository3(dir, ConfigFactory.getDefault())).run(cancelled, ProtocolFlags.NONE);
		assertTrue(Files.exists(dir.resolve(".git/BISECT_LOG")));
	}

	@Test
	void skipWorktreeTogglesTrackedFilesOnly() throws Exception {
		Files.writeString(dir.resolve("g"), "x");
		RepoRef ref = new RepoRef(dir);
		IndexEntry tracked = new IndexEntry(ref, "f", "0", IndexState.UNCHANGED, Set.of());
		IndexEntry removed = new IndexEntry(ref, "g", "0", IndexState.REMOVED, Set.of());

		new SkipWorktreeOperation(List.of(tracked, removed)).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		assertEquals("S f", git("ls-files", "-v").trim());

		IndexEntry flagged = new IndexEntry(ref, "f", "0", IndexState.UNCHANGED, Set.of("skip-worktree"));
		new SkipWorktreeOperation(List.of(flagged)).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		assertEquals("H f", git("ls-files", "-v").trim());
	}

	@Test
	void skipWorktreeOnAMissingFileFails() {
		IndexEntry entry = new IndexEntry(new RepoRef(dir), "nope", "0", IndexState.UNCHANGED, Set.of());
		assertThrows(TaskException.class, () -> new SkipWorktreeOperation(List.of(entry)).run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
	}

	@Test
	void skipPatchDropsTheConflictingCommitAndFinishesTheRebase() throws Exception {
		git("checkout", "-q", "-b", "topic");
		commit("f", "topic", "conflicting");
		commit("g", "g", "clean");
		git("checkout", "-q", "main");
		commit("f", "main", "on main");
		git("checkout", "-q", "topic");
		gitStatus("rebase", "main");
		assertTrue(Files.isDirectory(dir.resolve(".git/rebase-merge")));

		new SkipPatchProcess(new Repository3(dir, ConfigFactory.getDefault()), services()).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);

		assertFalse(Files.isDirectory(dir.resolve(".git/rebase-merge")));
		assertEquals(List.of("clean", "on main", "one"), List.of(git("log", "--format=%s").trim().split("\n")));
	}

	@Test
	void skipPatchWithoutARebaseFails() {
		SkipPatchProcess task = new SkipPatchProcess(new Repository3(dir, ConfigFactory.getDefault()), services());
		assertThrows(TaskException.class, () -> task.run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
	}

	@Test
	void rebaseActionRebasesOntoTheSelectedCommit() throws Exception {
		String base = git("rev-parse", "HEAD").trim();
		git("checkout", "-q", "-b", "topic");
		commit("g", "g", "topic");
		git("checkout", "-q", "main");
		commit("f", "2", "main");
		String onto = git("rev-parse", "HEAD").trim();
		git("checkout", "-q", "topic");

		ActionContext ui = new ActionContext();
		RebaseAction action = new RebaseAction(ui, new GitContext(ClientFlags.DEFAULT), services());
		assertFalse(action.isEnabled());

		ui.setRepoState(new RepoState(dir, ConfigFactory.getDefault()));
		ui.setSelection(new CommitSet(List.of(() -> onto, () -> base), null));
		action.refresh();
		assertFalse(action.isEnabled());

		ui.setSelection(new CommitSet(List.of(() -> onto), null));
		action.refresh();
		assertTrue(action.isEnabled());
		action.invoke();
		assertEquals(List.of("topic", "main", "one"), List.of(git("log", "--format=%s").trim().split("\n")));
	}

	@Test
	void refDropMovesTheSelectedRefToTheSingleCommit() throws Exception {
		String first = git("rev-parse", "HEAD").trim();
		git("branch", "other");
		commit("f", "2", "two");
		B05ActionsTest.TestRepo repo = new B05ActionsTest.TestRepo();
		repo.selectedRef = refNode(new RepoRef(dir), RefName.of("refs/heads/other"));
		repo.commits = new CommitSet(List.of(() -> first, () -> first), null);
		RefDropAction action = new RefDropAction(repo, services());
		assertTrue(action.isEnabled());

		action.invoke();
		assertEquals(first, git("rev-parse", "other").trim());

		String head = git("rev-parse", "HEAD").trim();
		repo.commits = new CommitSet(List.of(() -> head), null);
		action.invoke();
		assertEquals(head, git("rev-parse", "other").trim());

		repo.selectedRef = null;
		action.refresh();
		assertFalse(action.isEnabled());
	}

	@Test
	void statusRefreshReadsTheStatusAndMarksTheRepositoryChanged() throws Exception {
		Files.writeString(dir.resolve("f"), "changed");
		RepoRef ref = new RepoRef(dir);
		ChangeNotifier registry = new ChangeNotifier();

		assertTrue(new StatusRefreshHandler(new FileStatusOwner(registry), ref).handle(ref.getRepoContext(), new Session(), new Request(), ClientFlags.DEFAULT, ProtocolFlags.NONE));

		assertEquals(" M", StatusCaches.get(ref.getRepoContext()).getStatuses().get("f"));
		assertTrue(registry.getChanges().get(ref).contains(ChangeKind.CHANGED));
	}

	@Test
	void statusRefreshRejectsMissingArguments() {
		RepoRef ref = new RepoRef(dir);
		StatusRefreshHandler handler = new StatusRefreshHandler(new FileStatusOwner(new ChangeNotifier()), ref);
		assertThrows(IllegalArgumentException.class, () -> handler.handle(ref.getRepoContext(), new Session(), null, ClientFlags.DEFAULT, ProtocolFlags.NONE));
	}

	static RefNode refNode(RepoRef owner, RefName name) {
		return new RefNode() {
			public RepoRef getOwner() {
				return owner;
			}

			public RefName getRef() {
				return name;
			}

			public String getLabel() {
				return name.getShortName();
			}

			public CommitId getTarget() {
				return null;
			}
		};
	}

	static ServiceContext services() {
		return new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
	}

	private void commit(String file, String content, String message) throws Exception {
		Files.writeString(dir.resolve(file), content);
		git("add", file);
		git("commit", "-q", "-m", message);
	}

	private String git(String... args) throws Exception {
		ProcessResult result = exec(args);
		assertEquals(0, result.exitCode, result.output);
		return result.output;
	}

	private void gitStatus(String... args) throws Exception {
		exec(args);
	}

	private ProcessResult exec(String... args) throws IOException, InterruptedException {
		String[] command = new String[args.length + 1];
		command[0] = "git";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new ProcessResult(process.waitFor(), output);
	}

	private record ProcessResult(int exitCode, String output) {
	}
}
