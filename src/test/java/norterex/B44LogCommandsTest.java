/*
 * Drives log-window actions against real repositories made with git: checkout, rebase continue and
 * skip, bisect, review push, pull with rebase, graph navigation, show in log, marking files
 * resolved, committing a merge and publishing. Each action reads its repository and selection from
 * a B05ActionsTest.TestRepo built by logOf. Where a dialog opens, SwtTestSupport.clickLater queues
 * the button press, and pumpUntil waits until git shows the expected state.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B44LogCommandsTest {
	@TempDir
	Path dir;

	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	/**
	 * main and topic each change file.txt in their own commit, so rebasing topic onto main
	 * conflicts whenever topicContent differs from "main". The helper ends with main checked out.
	 */
	private Path repoWithTopic(String topicContent) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		git(repo, "checkout", "-q", "-b", "topic");
		Files.writeString(repo.resolve("file.txt"), topicContent);
		git(repo, "commit", "-q", "-am", "topic");
		git(repo, "checkout", "-q", "main");
		Files.writeString(repo.resolve("file.txt"), "main");
		git(repo, "commit", "-q", "-am", "main");
		return repo;
	}

	/**
	 * origin is cloned bare into remote.git, and local is cloned from that, so local's origin
	 * remote is remote.git and its main tracks origin/main.
	 */
	private Path cloneOfBareRemote() throws Exception {
		B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		git(dir, "clone", "-q", "--bare", "origin", "remote.git");
		git(dir, "clone", "-q", "remote.git", "local");
		return dir.resolve("local");
	}

	/**
	 * The commit list is empty; selected becomes the ref the log treats as selected, and it may be
	 * null.
	 */
	private static B05ActionsTest.TestRepo logOf(Path repo, RefName selected) {
		final B05ActionsTest.TestRepo log = new B05ActionsTest.TestRepo();
		log.state = new RepoState(repo, ConfigFactory.getDefault());
		log.commits = new CommitSet(List.of(), selected);
		return log;
	}

	@Test
	void checkoutSwitchesToTheBranchSelectedInTheLogButNotToTheCurrentOne() throws Exception {
		final Path repo = repoWithTopic("topic");
		final B05ActionsTest.TestRepo log = logOf(repo, RefName.branch("main"));
		final CheckoutBranchAction checkout = new CheckoutBranchAction(new CheckoutRefAction(services), null, log);
		// main is both selected and current, so checkout is disabled; selecting topic and calling
		// update enables it.
		assertFalse(checkout.isEnabled());

		log.commits = new CommitSet(List.of(), RefName.branch("topic"));
		checkout.update();
		checkout.invoke();
		SwtTestSupport.clickLater("Checkout");
		// The wait ends only once the repository state reports topic as the current ref.
		SwtTestSupport.pumpUntil(() -> RefName.branch("topic").equals(log.state.getCurrentRef()));

		assertEquals("topic", git(repo, "branch", "--show-current"));
	}

	private Path rebaseStoppedOnAConflict() throws Exception {
		final Path repo = repoWithTopic("topic");
		git(repo, "checkout", "-q", "topic");
		new ProcessBuilder("git", "-c", "user.name=Test", "-c", "user.email=test@example.com", "rebase", "main").directory(repo.toFile()).start().waitFor();
		return repo;
	}

	@Test
	void continueFinishesTheRebaseOnceTheConflictIsResolved() throws Exception {
		final Path repo = rebaseStoppedOnAConflict();
		Files.writeString(repo.resolve("file.txt"), "resolved");
		git(repo, "add", "file.txt");
		// The resume action is enabled here because the conflict is resolved and staged.
		final BaseSelectAction resume = new BaseSelectAction(new RebaseContinueCommand(false, null, services, null), logOf(repo, null));
		assertTrue(resume.isEnabled());

		resume.invoke();

		assertFalse(Files.exists(repo.resolve(".git/rebase-merge")));
		assertEquals("topic", git(repo, "branch", "--show-current"));
		// HEAD~1 equal to main shows topic's single commit now sits directly on main.
		assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "HEAD~1"));
		assertEquals("resolved", git(repo, "show", "HEAD:file.txt"));
	}

	@Test
	void bisectStartsWithHeadMarkedBadAndIsNotOfferedWhileItRuns() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		// Bisect starts with HEAD marked bad; BISECT_LOG appearing signals the bisect is running,
		// and after update the action is disabled.
		final BisectAction bisect = new BisectAction(logOf(repo, null), services);
		assertTrue(bisect.isEnabled());

		SwtTestSupport.clickLater("Start Bisect with Bad HEAD");
		bisect.invoke();
		SwtTestSupport.pumpUntil(() -> Files.exists(repo.resolve(".git/BISECT_LOG")));

		assertTrue(git(repo, "bisect", "log").contains("git bisect bad"));
		bisect.update();
		assertFalse(bisect.isEnabled());
	}

	@Test
	void gerritPushSendsHeadForReviewOfTheUpstreamBranchOnlyWhereThereIsOne() throws Exception {
		final Path local = cloneOfBareRemote();
		Files.writeString(local.resolve("file.txt"), "for review");
		git(local, "commit", "-q", "-am", "for review");
		final GerritPushCommand push = new GerritPushCommand(null, services);
		// The origin repository has no upstream branch, so the push is not offered there.
		assertFalse(new BaseSelectAction(push, logOf(dir.resolve("origin"), null)).isEnabled());

		new BaseSelectAction(push, logOf(local, null)).invoke();

		// HEAD lands at refs/for/main in remote.git, while remote main stays at the commit before
		// it.
		assertEquals(git(local, "rev-parse", "HEAD"), git(dir.resolve("remote.git"), "rev-parse", "refs/for/main"));
		assertEquals(git(local, "rev-parse", "HEAD~1"), git(dir.resolve("remote.git"), "rev-parse", "main"));
	}

	@Test
	void pullWithTheRebaseSettingPutsTheLocalCommitOnTopOfTheFetchedOne() throws Exception {
		final Path origin = B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		git(dir, "clone", "-q", "origin", "local");
		final Path local = dir.resolve("local");
		Files.writeString(local.resolve("local.txt"), "local");
		git(local, "add", "local.txt");
		git(local, "commit", "-q", "-m", "local work");
		Files.writeString(origin.resolve("file.txt"), "upstream");
		git(origin, "commit", "-q", "-am", "upstream work");
		final PullSettings settings = new PullSettings(null, services);
		settings.setRebase(true);
		// The rebase setting is restored in finally, so it is false again even when the pull
		// throws.
		try {
			new BaseSelectAction(new PullCommand(services, settings), logOf(local, null)).invoke();
		}
		finally {
			settings.setRebase(false);
		}

		// The fetched commit becomes the parent of the replayed local commit, and its file.txt
		// content reaches the working tree.
		assertEquals(git(origin, "rev-parse", "HEAD"), git(local, "rev-parse", "HEAD~1"));
		assertEquals("local work", git(local, "log", "-1", "--format=%s"));
		assertEquals("upstream", Files.readString(local.resolve("file.txt")));
	}

	@Test
	void graphGoesToTheParentOfTheSelectedCommitAndBack() {
		final GraphNode child = new ListNode(() -> "c");
		final GraphNode parent = new ListNode(() -> "p");
		// Linking sets up one edge from child to parent; back is disabled before any move, and
		// after update it returns to child.
		child.linkParent(parent);
		final B05ActionsTest.TestRepo log = new B05ActionsTest.TestRepo();
		log.node = child;
		final CheckableAction toParent = NavigationActions.createGoToParentAction(log, null, services);
		final CheckableAction back = NavigationActions.createBackAction(log, services);
		assertFalse(back.isEnabled());

		toParent.invoke();
		assertEquals(parent, log.node);
		back.update();
		back.invoke();

		assertEquals(child, log.node);
	}

	@Test
	void showInLogSelectsTheNewestCommitThatChangedTheFile() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		// changed is HEAD before a commit that only adds other.txt, so it is the commit the test
		// expects show in log to select for file.txt.
		final String changed = git(repo, "rev-parse", "HEAD");
		Files.writeString(repo.resolve("other.txt"), "other");
		git(repo, "add", "other.txt");
		git(repo, "commit", "-q", "-m", "other");
		final ChangeRange range = new ChangeRange(UrlFactory.of("file.txt"), null, 0, 0, 0);
		final B05ActionsTest.TestRepo log = logOf(repo, null);
		log.fileChanges = List.of(FileChange.inPlace(range, range, null, false));
		final List<String> shown = new ArrayList<>();
		// The browser only records the hashes it is asked to show.
		final BrowseController browser = new BrowseController() {
			public boolean isFullMode() {
				return true;
			}

			public void showCommit(String hash) {
				shown.add(hash);
			}

			public boolean isIncludeIgnored() {
				return false;
			}

			public void setIncludeIgnored(boolean includeIgnored) {
			}

			public void browse(Path file) {
			}
		};

		new BaseSelectAction(new ShowInLogCommand(null, browser, null, services), log).invoke();

		assertEquals(List.of(changed), shown);
	}

	@Test
	void markResolvedStagesTheConflictedFilesAndMarkUnresolvedBringsTheConflictsBack() throws Exception {
		final Path repo = B04GitTestSupport.conflictedRepo(dir.resolve("repo"));
		final B05ActionsTest.TestRepo log = logOf(repo, null);

		// false stages the conflicted files; true afterwards brings a.txt and b.txt back as
		// unmerged.
		new MarkResolvedAction(false, log, services).invoke();
		assertEquals("", git(repo, "diff", "--name-only", "--diff-filter=U"));

		new MarkResolvedAction(true, log, services).invoke();
		assertEquals("a.txt\nb.txt", git(repo, "diff", "--name-only", "--diff-filter=U"));
	}

	@Test
	void commitOfAResolvedMergeProposesTheMergeMessageAndMakesTheMergeCommit() throws Exception {
		final Path repo = B04GitTestSupport.conflictedRepo(dir.resolve("repo"));
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.com");
		git(repo, "add", "a.txt", "b.txt");
		final CommitCommand dialogs = new CommitCommand(services, services.getTaskRunner(), new CommitSettings(services.getSettings()), new Runner(services.getSettings()), () -> {
		});

		// The click is queued before invoke opens the dialog; MERGE_HEAD disappearing marks the
		// merge commit as made, and its second parent must be other.
		SwtTestSupport.clickLater("Commit");
		new BaseSelectAction(new CommitDialogCommand(services, dialogs, null, null, null, null, new CommitMessageFormatter()), logOf(repo, null)).invoke();
		SwtTestSupport.pumpUntil(() -> Files.notExists(repo.resolve(".git/MERGE_HEAD")));

		assertEquals("Merge branch 'other'", git(repo, "log", "-1", "--format=%s"));
		assertEquals(git(repo, "rev-parse", "other"), git(repo, "rev-parse", "HEAD^2"));
	}

	@Test
	void publishPushesABranchWithoutUpstreamAndTracksIt() throws Exception {
		final Path local = cloneOfBareRemote();
		final PublishCommand publish = new PublishCommand(new PublishSettings(null, services), services);
		// main already tracks origin/main, so publish is disabled; a new feature branch has no
		// upstream, which enables it.
		assertFalse(new BaseSelectAction(publish, logOf(local, null)).isEnabled());
		git(local, "checkout", "-q", "-b", "feature");

		new BaseSelectAction(publish, logOf(local, null)).invoke();

		assertEquals(git(local, "rev-parse", "HEAD"), git(dir.resolve("remote.git"), "rev-parse", "feature"));
		assertEquals("origin/feature", git(local, "rev-parse", "--abbrev-ref", "feature@{upstream}"));
	}

	@Test
	void skipDropsTheConflictingPatchAndEndsTheRebase() throws Exception {
		final Path repo = rebaseStoppedOnAConflict();

		// Skipping drops topic's only commit, so once the rebase ends HEAD equals main.
		SwtTestSupport.clickLater("Skip Patch");
		new BaseSelectAction(SkipPatchConfirm.createConfirm(services), logOf(repo, null)).invoke();
		SwtTestSupport.pumpUntil(() -> Files.notExists(repo.resolve(".git/rebase-merge")));

		assertEquals("topic", git(repo, "branch", "--show-current"));
		assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "HEAD"));
	}
}
