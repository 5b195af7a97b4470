/*
 * Builds a real two-commit repository, loads its log state through a LogLoader and wires a
 * LogModelBranch over it. Before the refresh, the branch reports a pending refresh for the root
 * rule. Refreshing that rule clears the pending state, reports the branch as loaded exactly once
 * and puts both commits into the loader's graph.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogModelBranchTest {
	@TempDir
	Path tmp;

	@Test
	void readsTheLogFromTheRefsOnRefreshAndForgetsThePendingRefresh() throws Exception {
		// Makes sure the default SWT display exists on the test thread before any model part is
		// built.
		Display.getDefault();
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		final Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
		final ClientFactory clients = new ClientFactory(ConfigFactory.getDefault());
		final LogSettings settings = new LogSettings(LogSortMode.DEFAULT, false, null);
		final LogLoader loader;
		// Try-with-resources closes the client context as soon as LogLoader.create returns; the
		// loader is then used after the context is closed.
		try (RepoContext context = clients.createClientEnvironment(repository)) {
			loader = LogLoader.create(repository, false, LogMode.FULL, new CacheManager(), UrlFactory.ROOT, null, false,
			                          context, settings, new UpdateContext(context), stat -> {}, ProtocolFlags.NONE);
		}
		final LogNodeFactory nodeFactory = new LogNodeFactory(() -> LogSortMode.DEFAULT, false, LogMode.FULL,
		                                                      new RepoStateFilter(true, new ConfigSettings(new ConfigNode())), true);
		// The node factory is initialized from the loader's log state and current branch before
		// the branch is built on top of it.
		nodeFactory.initialize(loader.getLogState(), loader.getLogState().getBranchState().getCurrentBranch());
		final ModelLocation node = new ModelLocation(dir, UrlFactory.ROOT, null);
		final List<ModelBranch> loaded = new ArrayList<>();
		final LogModelBranch branch = new LogModelBranch(new Model(node, new ModelOptions()), node, loader, nodeFactory, clients, settings,
		                                                 (source, text) -> {}, loaded::add, Set.of(RepoRule.ROOT));

		// Before any refresh, the state pairs a pending flag of true with the rule set given to
		// the constructor.
		assertEquals(new Pair(true, Set.of(RepoRule.ROOT)), branch.getRefreshState());
		branch.refresh(Set.of(RepoRule.ROOT), branch.getFilter(), ProtocolFlags.NONE);

		// After the refresh, the flag is false, the rule set is empty and the load callback has
		// received the branch once.
		assertEquals(new Pair(false, Set.of()), branch.getRefreshState());
		assertEquals(List.of(branch), loaded);
		final List<String> subjects = new ArrayList<>();
		loader.getGraph().getNodes().forEach(graphNode -> subjects.add(graphNode.getSubject()));
		// containsAll tolerates extra graph nodes, and the subject list is printed if the
		// assertion fails.
		assertTrue(subjects.containsAll(List.of("commit 1", "commit 0")), subjects.toString());
	}
}
