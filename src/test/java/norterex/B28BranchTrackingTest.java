/*
 * Tests branch tracking read from a CommitNet: upstream, push target, ahead and behind counts, and
 * the auxiliary-ref choice. cloneBehindByOne builds an upstream repository "up" and a clone "wt",
 * then adds one commit to up and fetches it into the clone. That leaves origin/main one commit
 * ahead of the clone's main. net loads refs and remote configuration from the clone and updates a
 * new CommitNet. BranchTracking.resolve then queries that net.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B28BranchTrackingTest {
	@TempDir
	Path dir;

	/**
	 * Full ref names, as BranchTracking takes and returns them.
	 */
	private final RefName main = RefName.of("refs/heads/main");
	private final RefName originMain = RefName.of("refs/remotes/origin/main");

	private void commit(Path repo, String file) throws Exception {
		Files.writeString(repo.resolve(file), file);
		git(repo, "add", file);
		git(repo, "commit", "-q", "-m", file);
	}

	/** A clone "wt" of a repository "up" whose main has one commit more than the clone has, with the branches fetched. */
	private Path cloneBehindByOne(String... upBranches) throws Exception {
		// up gets one commit before the clone, so the clone starts even with it. The commit made
		// after cloning is the one the clone is behind by.
		final Path up = B04GitTestSupport.repoWithCommits(dir.resolve("up"), 1);
		git(dir, "clone", "-q", up.toString(), "wt");
		commit(up, "up.txt");
		for (String branch : upBranches) {
			git(up, "branch", branch);
		}
		final Path wt = dir.resolve("wt");
		// The fetch moves origin/main and any extra up branches into the clone but leaves the
		// local main in place.
		git(wt, "fetch", "-q");
		return wt;
	}

	private CommitNet net(Path wt) throws Exception {
		// Display.getDefault() creates the SWT default display if none exists, before the net is
		// built.
		Display.getDefault();
		final CommitNet net = new CommitNet();
		try (GitRepository repo = GitRepository.open(wt, null, GitConfig.of(FS.DETECTED))) {
			final RefFilter refs = RefFilter.load(repo, false);
			final RefModel model = new RefModel(refs, RemoteConfig2.fromPath(wt, GitConfig.DEFAULT));
			final CommitGraph graph = net.newSnapshot(new CommitSource("wt"), new RefStatus(refs.getCurrentBranch(), refs.getCurrentCommit(), Set.copyOf(refs.getCommits())));
			// The repository supplier returns the open repository, so update must run inside the
			// try block, before the repository is closed.
			net.update(model, Collections.emptySet(), graph, () -> repo, new SubtreeCache(wt.resolve(".git")), new TaskMonitor(), text -> { });
		}
		return net;
	}

	@Test
	void tracksTheUpstreamOfTheCheckedOutBranchWithAheadAndBehind() throws Exception {
		final Path wt = cloneBehindByOne();
		// Two local commits on top of one upstream commit give ahead 2 and behind 1.
		commit(wt, "a.txt");
		commit(wt, "b.txt");

		final BranchTracking tracking = BranchTracking.resolve(main, true, net(wt));

		assertEquals(main, tracking.getBranch());
		assertEquals(originMain, tracking.getUpstream());
		assertEquals(originMain, tracking.getPushTarget());
		assertEquals(2, tracking.getAhead());
		assertEquals(1, tracking.getBehind());
		assertTrue(tracking.isPushable());
	}

	@Test
	void branchesWithoutOrWithAGoneUpstreamAndRefsThatTrackNothing() throws Exception {
		final Path wt = cloneBehindByOne("gone");
		// gone tracks origin/gone. Deleting the branch in up and fetching with --prune removes the
		// remote ref while the tracking configuration stays.
		git(wt, "branch", "--track", "gone", "origin/gone");
		git(dir.resolve("up"), "branch", "-D", "gone");
		git(wt, "fetch", "-q", "--prune");
		git(wt, "branch", "local");
		git(wt, "tag", "v1");
		final CommitNet net = net(wt);

		final BranchTracking local = BranchTracking.resolve(RefName.of("refs/heads/local"), true, net);
		assertNull(local.getUpstream());
		// A branch with no upstream still gets a push remote under origin with its own name.
		assertEquals(RefName.of("refs/remotes/origin/local"), local.getPushRemote());
		assertEquals(0, local.getAhead() + local.getBehind());

		final BranchTracking gone = BranchTracking.resolve(RefName.of("refs/heads/gone"), true, net);
		assertEquals(RefName.of("refs/remotes/origin/gone"), gone.getUpstream());
		assertEquals(0, gone.getAhead() + gone.getBehind());

		// When the second argument is false, the result names no branch and is not pushable. A tag
		// yields no tracking at all.
		final BranchTracking head = BranchTracking.resolve(main, false, net);
		assertNull(head.getBranch());
		assertFalse(head.isPushable());
		assertNull(BranchTracking.resolve(RefName.of("refs/tags/v1"), true, net));
	}

	@Test
	void auxiliaryRefIsTheRemoteCopyWhileItContainsTheLocalBranch() throws Exception {
		final Path wt = cloneBehindByOne("develop");
		// Local develop starts at the clone's main, which origin/develop, made from up's newer
		// main, already contains. So the remote copy is chosen.
		git(wt, "branch", "--no-track", "develop", "main");
		final RefName develop = RefName.of("refs/heads/develop");
		final RefName originDevelop = RefName.of("refs/remotes/origin/develop");
		final AuxiliaryRefSpec spec = new AuxiliaryRefSpec(develop, main);
		assertEquals(originDevelop, net(wt).execute(model -> BranchTracking.findAuxiliaryRef(originDevelop, model, spec)));

		git(wt, "checkout", "-q", "develop");
		// A new commit on develop that origin/develop lacks makes the local branch the auxiliary
		// ref instead.
		commit(wt, "c.txt");
		assertEquals(develop, net(wt).execute(model -> BranchTracking.findAuxiliaryRef(originDevelop, model, spec)));
	}
}
