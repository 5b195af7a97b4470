/*
 * Tests that a RepositoryModel refresh reads real git repositories, including submodules, which
 * are built by git commands inside a temporary directory. The model helper wires in a result sink
 * that ignores every callback except ref summaries, which it appends to a list. Each test then
 * checks the newest entry in that list. refreshLocal reports a single changed path to the model,
 * and node looks up the model's node for a repository-relative path. The cases cover checked-out
 * and deinitialized submodules, a submodule added later, a directory that is no repository, and a
 * full refresh.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.B04GitTestSupport.repoWithCommits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B27RepositoryModelTest {
	@TempDir
	Path tmp;

	/**
	 * Filled in call order by the sink's accept, so the last element is the summary from the most
	 * recent refresh.
	 */
	private final List<RefSummary> summaries = new ArrayList<>();

	private RepositoryModel model(Path dir) {
		// Display.getDefault() creates the SWT default display if none exists, so one is present
		// before the model is built.
		Display.getDefault();
		// Only accept has a body. Selection and file-update callbacks are dropped because these
		// tests check only the model's nodes and the ref summaries.
		final ResultSink sink = new ResultSink() {
			@Override
			public void select(@NotNull RepoRef repository, @NotNull Target target) {
			}

			@Override
			public void selectTarget(@NotNull Target target, boolean activate) {
			}

			@Override
			public void update(@NotNull List paths, @NotNull FileUpdate update, boolean recursive) {
			}

			@Override
			public void accept(@NotNull RepoState repository, @NotNull RefSummary summary) {
				summaries.add(summary);
			}
		};
		return RepositoryModel.create(new RepoLocation(dir), new IndexStore(GitConfig.DEFAULT), Environment.getInstance(), sink, RefreshPreparer.NONE, new PathResolver(dir), true);
	}

	private static void refreshLocal(RepositoryModel model, UrlFactory path, ChangeKind kind) {
		model.refreshLocal(List.of(new ChangeEntry(path, kind)), RefreshTarget.ALL, RefreshOptions.DEFAULT, null, new ProgressMonitor());
	}

	private static ModelNode node(RepositoryModel model, String subject) {
		// The lookup key is the path wrapped by UrlFactory.of, and the empty string names the
		// root. The tests expect null for a path that has no node.
		return (ModelNode) model.getNodes().get(UrlFactory.of(subject));
	}

	@Test
	void localRefreshReadsTheRepositoryAndItsCheckedOutSubmodules() throws Exception {
		final Path sub = repoWithCommits(tmp.resolve("sub"), 1);
		final Path superRepo = repoWithCommits(tmp.resolve("super"), 1);
		git(superRepo, "submodule", "add", "-q", sub.toString(), "lib/mod");
		git(superRepo, "submodule", "add", "-q", sub.toString(), "lib/gone");
		git(superRepo, "commit", "-q", "-m", "submodules");
		// Deinit keeps lib/gone registered in the commit but empties its working directory, so
		// only lib/mod is checked out when the model reads the repository.
		git(superRepo, "submodule", "deinit", "-q", "-f", "lib/gone");

		final RepositoryModel model = model(superRepo);
		refreshLocal(model, UrlFactory.ROOT, ChangeKind.FULL);

		final ModelNode root = node(model, "");
		assertTrue(root.isComplete());
		assertEquals(RepoStatus.READY, root.getState().getContext().getStatus());
		assertTrue(node(model, "lib/mod").isComplete());
		// A registered submodule that is not checked out gets no node at all, while the
		// checked-out one is read completely.
		assertNull(node(model, "lib/gone"));
		final RefSummary summary = summaries.get(summaries.size() - 1);
		assertEquals(2, summary.getTotal());
		assertEquals(1, summary.getCompleted());
		assertTrue(summary.getSummary().getRefs().contains(RefName.of("refs/heads/main")));
	}

	@Test
	void aNewSubmoduleSeenInALocalRefreshRefreshesEverything() throws Exception {
		final Path sub = repoWithCommits(tmp.resolve("sub"), 1);
		final Path superRepo = repoWithCommits(tmp.resolve("super"), 1);
		final RepositoryModel model = model(superRepo);
		refreshLocal(model, UrlFactory.ROOT, ChangeKind.FULL);

		git(superRepo, "submodule", "add", "-q", sub.toString(), "lib/new");
		git(superRepo, "commit", "-q", "-m", "submodule");
		// Only .gitmodules is reported, and only as CHANGED. The new submodule can become complete
		// only if this change widens the refresh to the whole repository.
		refreshLocal(model, UrlFactory.of(".gitmodules"), ChangeKind.CHANGED);

		assertTrue(node(model, "lib/new").isComplete());
	}

	@Test
	void aFailedRefreshLeavesARootKnownByItsPathOnly() throws Exception {
		final Path plain = Files.createDirectories(tmp.resolve("plain"));
		final RepositoryModel model = model(plain);

		// The directory has no .git, so the refresh throws, yet the root node still exists with
		// the LOCAL status.
		assertThrows(RefreshFailure.class, () -> refreshLocal(model, UrlFactory.ROOT, ChangeKind.FULL));
		assertEquals(RepoStatus.LOCAL, node(model, "").getState().getContext().getStatus());
	}

	@Test
	void fullRefreshReadsTheStateAgainOnlyWhereThereIsARepository() throws Exception {
		final RepositoryModel model = model(repoWithCommits(tmp.resolve("repo"), 2));
		refreshLocal(model, UrlFactory.ROOT, ChangeKind.FULL);
		// The full refresh runs after a local one, and the context read afterwards is expected to
		// be READY with revision 1.
		model.refresh(new ClientFactory(ConfigFactory.getDefault()), new ProgressMonitor());
		final RepositoryContext context = node(model, "").getState().getContext();
		assertEquals(RepoStatus.READY, context.getStatus());
		assertEquals(1, RefreshState.findState(context).getRevision());

		final Path plain = Files.createDirectories(tmp.resolve("plain"));
		// try-with-resources closes the RepoContext. For a plain directory, the status derived
		// from the environment is LOCAL rather than READY.
		try (RepoContext env = new RepoContext(new RepoRef(plain), ConfigFactory.getDefault())) {
			assertEquals(RepoStatus.LOCAL, RepositoryContext.fromEnvironment(RepositoryContext.forRoot(plain, null, GitConfig.DEFAULT), env).getStatus());
		}
	}
}
