/*
 * Tests a set of model classes one at a time: a subtree-origin cache saved to disk, file change
 * records, rebase plans, a model holder that only takes updates through its manager, a queued path
 * task, an editor delegate and a file-system holder. Each test builds its own objects and shares
 * nothing but the temporary folder JUnit gives it. Commit ids come from the id helper, so each
 * number maps to one fixed, full-length id.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B12ModelsTest {
	/**
	 * JUnit injects a fresh folder for each test; the cache file and the model locations live
	 * inside it.
	 */
	@TempDir
	Path dir;

	/**
	 * Zero-pads n to 40 hex digits, so id(1) is 39 zeros followed by "1" and CacheIds.parse always
	 * receives a full-length id.
	 */
	private static CommitId id(int n) {
		return CacheIds.parse(String.format("%040x", n));
	}

	@Test
	void subtreeOriginsSurviveSaveAndLoad() throws Exception {
		SubtreeOriginCache cache = new SubtreeOriginCache(dir);
		SubtreeOrigin origin = SubtreeOrigin.create(id(1), id(2), id(3), UrlFactory.of("lib/sub"));
		cache.addOrigin(origin);
		cache.addProcessed(CacheIds.toCacheId(id(4)));
		cache.save();

		// A second instance reads only what save wrote, so the asserts below check a real round
		// trip and not state held in memory.
		SubtreeOriginCache loaded = new SubtreeOriginCache(dir);
		loaded.load();
		assertEquals(List.of(origin), new ArrayList<>(loaded.getOrigins()));
		assertTrue(loaded.hasOrigin(origin));
		assertEquals(Set.of(CacheIds.toCacheId(id(4))), loaded.getProcessedIds());
	}

	@Test
	void subtreeCacheOfAnotherVersionIsReset() throws Exception {
		SubtreeOriginCache cache = new SubtreeOriginCache(dir);
		// Writes a header that the cache does not accept; load is expected to leave no origins and
		// to delete the file.
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(cache.getFile()))) {
			out.writeUTF("norterex-subtree-origin-cache");
			out.writeInt(2);
			out.writeInt(5);
		}
		cache.load();
		assertTrue(cache.getOrigins().isEmpty());
		assertFalse(Files.exists(cache.getFile()));
	}

	@Test
	void fileChangeWithoutAliasTakesAliasAsOrigin() {
		ChangeRange current = new ChangeRange(UrlFactory.of("a.txt"), id(1), 1, 5, 1);
		ChangeRange before = new ChangeRange(UrlFactory.of("a.txt"), id(2), 1, 4, 1);
		ChangeRange alias = new ChangeRange(UrlFactory.of("b.txt"), id(2), 3, 6, 3);
		FileChange change = FileChange.inPlace(current, before, alias, true);

		// Turning the alias into the origin makes the alias range the new before range and leaves
		// no alias.
		FileChange moved = FileChange.withoutAlias(change);
		assertSame(alias, moved.getBefore());
		assertNull(moved.getAlias());
		assertFalse(moved.isRemoved());
		// A change built without the alias still equals the original, so equality here does not
		// depend on the alias.
		assertEquals(FileChange.inPlace(current, before, null, true), change);
		// Changing the similarity does make the change unequal to the original.
		assertNotEquals(FileChange.withSimilarity(change, 0.5), change);
		// Calling withoutAlias on a change that has no alias left throws NullPointerException.
		assertThrows(NullPointerException.class, () -> FileChange.withoutAlias(moved));
		// The two ranges differ only in their last argument, and sameFile still treats them as the
		// same file.
		assertTrue(FileChange.sameFile(before, new ChangeRange(UrlFactory.of("a.txt"), id(2), 1, 4, 2)));
	}

	@Test
	void rebasePlanNeedsACommitAndKeepsItsOwnList() {
		// A plan with no commits is refused with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> DefaultRebasePlan.ofCommits(List.of(), List.of()));
		List<CommitId> commits = new ArrayList<>(List.of(id(1), id(2)));
		DefaultRebasePlan plan = DefaultRebasePlan.ofCommits(commits, List.of("make test"));
		// Clearing the caller's list afterwards must not touch the plan, which the next assert
		// confirms.
		commits.clear();
		assertEquals(List.of(id(1), id(2)), plan.getCommits());
		// The list the plan returns cannot be modified.
		assertThrows(UnsupportedOperationException.class, () -> plan.getCommits().clear());
		assertTrue(DefaultRebasePlan.ofCommitEdit(id(1), true).isEdit());
	}

	@Test
	void holderTakesUpdatesOnlyAsRootAndFromTheCurrentModel() {
		ModelLocation location = new ModelLocation(dir, UrlFactory.ROOT, null);
		WorkingTreeModel first = new WorkingTreeModel(location, List.of(), null);
		WorkingTreeModel second = new WorkingTreeModel(location, List.of(), null);
		WorkingTreeModel third = new WorkingTreeModel(location, List.of(), null);
		ModelManager manager = new ModelManager(first);
		// The manager's root holder is not this holder yet, so the first setModel call is ignored.
		ModelHolder holder = new ModelHolder(first, new Object(), null, manager, null);

		holder.setModel(first, second);
		assertSame(first, holder.getModel());

		// Once this holder is the root, an update is accepted if its expected model is the current
		// one.
		manager.rootHolder = holder;
		holder.setModel(first, second);
		assertSame(second, holder.getModel());
		// The expected model is first, but the current one is now second, so this update is
		// dropped.
		holder.setModel(first, third);
		assertSame(second, holder.getModel());
	}

	@Test
	void queuedPathTaskRefreshesWhenRunAndWhenReloaded() throws Exception {
		AtomicInteger refreshes = new AtomicInteger();
		// A queue built with Runnable::run runs tasks on the calling thread, so the refresh count
		// can be read right after each call.
		QueuedPathTask task = new QueuedPathTask(dir, new TaskQueue(Runnable::run)) {
			@Override
			public void refresh(ProtocolFlags flags) {
				refreshes.incrementAndGet();
			}
		};
		// run returns null and refreshes once; reload refreshes a second time, which gives the
		// count of 2.
		assertNull(task.run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
		task.reload();
		assertEquals(2, refreshes.get());
		assertEquals(dir, task.getPath());
	}

	@Test
	void editorDelegateRunsTheActionInAnEditorItCloses() throws Exception {
		List<String> events = new ArrayList<>();
		Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
		EditorAction action = new EditorAction(repository, "Refresh") {
			@Override
			protected void apply(ClientFlags clientFlags, ProtocolFlags protocolFlags) {
				events.add("apply " + (clientFlags instanceof ClosableStream));
			}
		};
		// The factory records that it was opened and whether it got the same repository, and hands
		// back a stream that records its close.
		EditorFactory factory = (priority, label, repo, clientFlags) -> {
			events.add("open " + (repo == repository));
			return new ClosableStream() {
				@Override
				public void close() {
					events.add("close");
				}

				@Override
				public boolean isCancelled() {
					// Cancellation is read from the flags passed to the factory.
					return clientFlags.isCancelled();
				}
			};
		};
		new EditorDelegate(factory, repository, "Refresh", action).apply(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// The expected order is open, then apply with the stream passed as its client flags, then
		// close.
		assertEquals(List.of("open true", "apply true", "close"), events);
	}

	@Test
	void fileSystemHolderTakesUserHomeAndSystemConfig() throws Exception {
		Path config = Files.createFile(dir.resolve("gitconfig"));
		// The folder path string becomes the user home and the created file becomes the system git
		// config.
		FileSystemHolder holder = FileSystemHolder.create(dir.toString(), config, false);
		assertEquals(dir.toFile(), holder.getUserHome());
		assertEquals(config.toFile(), holder.getGitSystemConfig());
	}
}
