/*
 * Tests how ChangesModel saves marked hunks of a modified f.txt. Hunks are staged into the index
 * or reverted on the chosen target side, working tree or staged. A marker set holding one
 * right-side line picks the hunk covering that line; a line outside every hunk picks none. git
 * diff output shows the effect, with L2 and L9 in separate hunks. Also covered: saves that write
 * nothing, a saver that stages every hunk of its side in one advance, and the tree lookup of entry
 * types in the index.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B31ChangesTest {
	@TempDir
	Path dir;

	private Repository3 repository;
	private RepoContext context;

	private void modifiedFile() throws Exception {
		B04GitTestSupport.modifiedFile(dir);
		// The repository and context are built after the file is modified, so both see the
		// prepared working tree and index.
		repository = new Repository3(dir, ConfigFactory.getDefault());
		context = new RepoContext(new RepoRef(dir), ConfigFactory.getDefault());
	}

	private StageableChangeSource source(IndexState index, CompareType compareType) {
		// The same compare type is used for both sides; the index state says whether f.txt is
		// already staged.
		return new StageableChangeSource(new RepositoryFile(repository, PathPrefix.of("f.txt"), index, WorktreeState.MODIFIED, null), compareType, compareType, true,
		                                 CompareTypePolicy.PREFER_DEFINED, new Preferences(new Formats(DateFormat.getDateInstance())));
	}

	private ChangesModel model(TargetSide revertSide) {
		// Every call on the aligned-lines proxy returns null.
		final AlignedLinesBase lines = (AlignedLinesBase) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AlignedLinesBase.class}, (p, m, a) -> null);
		// revertSide picks the target that hunk reverts apply to, working tree or staged.
		return new ChangesModel(List.of(), new RepoEnvironment(context), new ChangeBuilder(), lines, new ChangesBaseContext(context, revertSide));
	}

	private static Markers rightLine(int line) {
		final MarkersBuilder marks = new MarkersBuilder();
		// Line numbers count on the right side; the marked line picks the hunk that contains it.
		marks.add(line, "selected", false);
		return marks.build();
	}

	@Test
	void savesOneHunkRevertsAnotherAndUnstagesTheFirst() throws Exception {
		modifiedFile();
		assertTrue(model(TargetSide.WORKING_TREE).save(source(IndexState.UNCHANGED, CompareType.UNSTAGED), rightLine(1), null, context, ProtocolFlags.NONE, false, false));
		final String staged = B04GitTestSupport.git(dir, "diff", "--cached");
		assertTrue(staged.contains("+L2") && !staged.contains("L9"));

		assertTrue(model(TargetSide.WORKING_TREE).save(source(IndexState.MODIFIED, CompareType.UNSTAGED), rightLine(8), null, context, ProtocolFlags.NONE, true, false));
		assertEquals("", B04GitTestSupport.git(dir, "diff"));
		assertTrue(Files.readString(dir.resolve("f.txt")).contains("\nL2\n"));

		// On the staged target the same flag unstages the L2 hunk, which empties the cached diff.
		// The working file keeps L2.
		assertTrue(model(TargetSide.STAGED).save(source(IndexState.MODIFIED, CompareType.STAGED), rightLine(1), null, context, ProtocolFlags.NONE, true, false));
		assertEquals("", B04GitTestSupport.git(dir, "diff", "--cached"));
		assertTrue(Files.readString(dir.resolve("f.txt")).contains("\nL2\n"));
	}

	@Test
	void writesNothingWithoutASelectedHunkOrWhenCancelled() throws Exception {
		modifiedFile();
		final ChangesModel model = model(TargetSide.WORKING_TREE);
		assertFalse(model.save(source(IndexState.UNCHANGED, CompareType.UNSTAGED), rightLine(4), null, context, ProtocolFlags.NONE, false, false));
		final ProtocolFlags cancelled = new ProtocolFlags(Set.of());
		// A cancelled ProtocolFlags makes save return false even with a valid hunk marked.
		cancelled.cancel();
		assertFalse(model.save(source(IndexState.UNCHANGED, CompareType.UNSTAGED), rightLine(1), null, context, cancelled, false, false));
		assertFalse(model.performSave(null, rightLine(1), null, ProtocolFlags.NONE, null, null, null, false, false));
		assertEquals("", B04GitTestSupport.git(dir, "diff", "--cached"));
		// The unchanged diffs show that none of the three calls wrote anything.
		assertTrue(B04GitTestSupport.git(dir, "diff").contains("+L9"));
	}

	@Test
	void saverStagesAllHunksOfItsSideInOneStep() throws Exception {
		modifiedFile();
		final StageableChangeSource source = source(IndexState.UNCHANGED, CompareType.UNSTAGED);
		// Loads the change snapshot before the item is built from the same file.
		source.getChangeSnapshot(context.getTreeLookup(2), false);
		final TextContent text = TextContent.create(new RepoRef(dir), null, FileSystemHolder.DEFAULT);
		final String indexId = B04GitTestSupport.git(dir, "rev-parse", ":f.txt").trim();
		final byte[] working = Files.readAllBytes(dir.resolve("f.txt"));
		// The left side reads the index blob by its id, and the right side streams the
		// working-tree bytes read above.
		final ChangeItem item = AbstractChanges.createItem(new ChangeBuilder(), text, text, new StreamHolderImpl(repository, indexId),
		    consumer -> consumer.consume(new ByteArrayInputStream(working)), null, null, null, null, false, false,
		    ProtocolFlags.NONE, (l, r, match, divMatch, size, lf, rf, lg, rg, lw, rw, le, re, perfect) -> new ChangeItemState(repository,
		        UrlFactory.of("f.txt"), l, r, match, divMatch, size, lf, rf, lg, rg, le, re, null, null, source, perfect), false);
		assertEquals(2, item.hunks.size());
		// getItem returns the built item, and every other call answers with the string "right
		// side".
		final DiffSideImpl side = (DiffSideImpl) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DiffSideImpl.class},
		    (p, m, a) -> "getItem".equals(m.getName()) ? item : "right side");
		final EntryProvider saver = model(TargetSide.WORKING_TREE).createSaver(side, false);
		final TaggedKey saved = saver.advance(context, null);
		// One advance saves both hunks, and the returned index equals the hunk count, 2.
		assertEquals(2, saved.index);
		// Passing back the key from the first step returns null, meaning the saver has nothing
		// left.
		assertNull(saver.advance(context, saved));
		assertEquals("", B04GitTestSupport.git(dir, "diff"));
	}

	@Test
	void treeLookupNamesTheModeOfAnIndexedObject() throws Exception {
		modifiedFile();
		final TreeLookup lookup = context.getTreeLookup(2);
		final String id = B04GitTestSupport.git(dir, "rev-parse", ":f.txt").trim();
		// The object id is the blob that the index holds for f.txt.
		assertEquals(EntryType.REGULAR_FILE, lookup.getEntryType(UrlFactory.of("f.txt"), id));
		assertNull(lookup.getEntryType(UrlFactory.of("f.txt"), "0000000000000000000000000000000000000000"));
		assertEquals(EntryStatus.REGULAR, lookup.getEntryStatus(PathPrefix.of("f.txt"), RevisionSpec.INDEX));
		// g.txt is not in the index, so there is no status for it.
		assertNull(lookup.getEntryStatus(PathPrefix.of("g.txt"), RevisionSpec.INDEX));
	}
}
