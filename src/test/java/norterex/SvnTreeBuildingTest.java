/*
 * Exercises the tree editing and tree comparison types on a JGit repository. A two-level tree
 * written with JGit is edited through WorkingTreeWrapper (one file replaced, one added with
 * attributes, a subfolder emptied and dropped), then written back. TreeWalk2 then compares trees
 * while RecordingMerger logs each callback as a string; blob, oldTree and list are helpers over
 * JGit's ObjectInserter and TreeWalk.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.TreeFormatter;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SvnTreeBuildingTest {

	/**
	 * Stores the text as a UTF-8 blob and flushes before returning, so the object can be read back
	 * at once through repo.open.
	 */
	private static ObjectId2 blob(Repository repo, String text) throws IOException {
		try (ObjectInserter inserter = repo.newObjectInserter()) {
			ObjectId id = inserter.insert(Constants.OBJ_BLOB, text.getBytes(StandardCharsets.UTF_8));
			inserter.flush();
			return new ObjectId2(id);
		}
	}

	/**
	 * Builds a.txt with "a\n" and dir/b.txt with "b\n"; the subtree is inserted first because the
	 * root entry needs its id, and entries are appended in name order as git trees require.
	 */
	private static ObjectId2 oldTree(Repository repo) throws IOException {
		try (ObjectInserter inserter = repo.newObjectInserter()) {
			TreeFormatter dir = new TreeFormatter();
			dir.append("b.txt", FileMode.REGULAR_FILE, blob(repo, "b\n"));
			ObjectId dirId = inserter.insert(dir);
			TreeFormatter root = new TreeFormatter();
			root.append("a.txt", FileMode.REGULAR_FILE, blob(repo, "a\n"));
			root.append("dir", FileMode.TREE, dirId);
			ObjectId id = inserter.insert(root);
			inserter.flush();
			return new ObjectId2(id);
		}
	}

	/**
	 * Recursive walking yields only files, keyed by full path and mapped to their raw content
	 * decoded as UTF-8. The assert compares with Map.equals, so the insertion order kept by
	 * LinkedHashMap is not checked.
	 */
	private static Map<String, String> list(Repository repo, ObjectId tree) throws IOException {
		Map<String, String> files = new LinkedHashMap<>();
		try (TreeWalk walk = new TreeWalk(repo)) {
			walk.addTree(tree);
			walk.setRecursive(true);
			while (walk.next()) {
				files.put(walk.getPathString(), new String(repo.open(walk.getObjectId(0)).getBytes(), StandardCharsets.UTF_8));
			}
		}
		return files;
	}

	@Test
	void changedTreeIsWrittenWithoutDeletedEntries(@TempDir Path dir) throws Exception {
		try (Git git = Git.init().setDirectory(dir.toFile()).call()) {
			Repository repo = git.getRepository();
			Repository2 repository = new Repository2(repo);
			ObjectId2 oldId = oldTree(repo);
			TreeEditor editor = new TreeEditor();
			WorkingTreeWrapper tree = new WorkingTreeWrapper(new TreeIterator(repository, oldId), editor, "", false);

			// Each change selects a name first and then sets its entry; c.txt is selected even
			// though the old tree has no such name.
			tree.select("a.txt");
			tree.setEntry(new TreeEntry("a.txt", FileMode2.FILE, blob(repo, "a2\n")));
			TreeEntry added = new TreeEntry("c.txt", FileMode2.FILE, blob(repo, "c1\nc2\n"));
			// The eol=crlf attribute is checked at the end through the content filter, which must
			// turn each LF into CRLF.
			added.setAttributes(Map.of("eol", "crlf"));
			tree.select("c.txt");
			tree.setEntry(added);

			tree.select("dir");
			// The child edits dir's contents; deleting its only file leaves it empty, so writeTree
			// returns null rather than an empty tree, and the parent then drops dir itself by
			// setting MISSING.
			WorkingTree child = tree.createChild();
			child.select("b.txt");
			child.delete();
			assertTrue(child.getEntry().isMissing());
			assertNull(child.writeTree());
			tree.select("dir");
			tree.setEntry(TreeEntry.MISSING);

			ObjectId2 newId = tree.writeTree();
			// The stored blob of c.txt keeps LF line ends, and dir is absent because it was marked
			// missing.
			assertEquals(Map.of("a.txt", "a2\n", "c.txt", "c1\nc2\n"), list(repo, newId));

			tree.select("c.txt");
			assertEquals("crlf", tree.getEntry().getAttributes().get("eol"));
			assertArrayEquals("c1\r\nc2\r\n".getBytes(StandardCharsets.UTF_8), tree.getContentFilter().getStream().readAllBytes());

			List<String> events = new ArrayList<>();
			// Expected events: each file yields replaceTree followed by leaveRemove. The folder
			// dir gets removeTree before its child's events and leaveModify after them.
			new TreeWalk2().walk(TreeIterator.forRepository(repository).copy(), new TreeIterator(repository, oldId), new RecordingMerger(events));
			assertEquals(List.of("replaceTree:a.txt", "leaveRemove:a.txt", "removeTree:dir", "replaceTree:dir/b.txt", "leaveRemove:dir/b.txt", "leaveModify:dir"), events);

			events.clear();
			new TreeWalk2().walk(new TreeIterator(repository, oldId), new TreeIterator(repository, newId), new RecordingMerger(events));
			// Old tree against the new one: a.txt gives addTree then leaveRemove, c.txt gives
			// replaceTree then leaveRemove, and the dropped dir gives a single addFile with no
			// child events.
			assertEquals(List.of("addTree:a.txt", "leaveRemove:a.txt", "replaceTree:c.txt", "leaveRemove:c.txt", "addFile:dir"), events);
		}
	}

	/**
	 * Each hook appends its kind and path, so the expected lists fix both which hooks fire and
	 * their order; the name argument is ignored and onSingleAdd logs under the prefix other.
	 */
	private static final class RecordingMerger extends AbstractTreeMerger {
		private final List<String> events;

		RecordingMerger(List<String> events) {
			super(null);
			this.events = events;
		}

		@Override
		protected void onModify(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("modify:" + path);
		}

		@Override
		protected void onAddTree(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("addTree:" + path);
		}

		@Override
		protected void onRemoveTree(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("removeTree:" + path);
		}

		@Override
		protected void onReplaceTree(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("replaceTree:" + path);
		}

		@Override
		protected void onAddFile(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("addFile:" + path);
		}

		@Override
		protected void onRemoveFile(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("removeFile:" + path);
		}

		@Override
		protected void onSingleModify(String path, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("leaveModify:" + path);
		}

		@Override
		protected void onSingleRemove(String path, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("leaveRemove:" + path);
		}

		@Override
		protected void onSingleAdd(String path, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) {
			events.add("other:" + path);
		}
	}
}
