/*
 * Builds local Subversion repositories with SVNKit's commit editor and checks that their trunk
 * history arrives in git, once through the clone wizard plus a later fetch, and once directly
 * through SvnImport.run. Each revision should become one commit whose tree equals that revision's
 * trunk, with trunk itself stripped from the paths.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

class SvnImportTest {
	@TempDir
	Path dir;

	@Test
	void svnCloneImportsEachRevisionOfTrunkAsACommitAndFetchTheNewOnes() throws Exception {
		final SVNURL root = SVNRepositoryFactory.createLocalRepository(dir.resolve("svn").toFile(), true, false);
		final SVNRepository svn = SVNRepositoryFactory.create(root);
		ISVNEditor editor = svn.getCommitEditor("first", null);
		// Revision 1 adds trunk/dir/a.txt and trunk/b.txt; every addDir or openDir needs its own
		// closeDir, and the third closeDir here closes the root before closeEdit commits.
		editor.openRoot(-1);
		editor.addDir("trunk", null, -1);
		editor.addDir("trunk/dir", null, -1);
		write(editor, "trunk/dir/a.txt", true, "one\n");
		editor.closeDir();
		write(editor, "trunk/b.txt", true, "b\n");
		editor.closeDir();
		editor.closeDir();
		editor.closeEdit();
		editor = svn.getCommitEditor("second", null);
		editor.openRoot(-1);
		// Revision 2 opens trunk at base revision 1, deletes the whole dir and rewrites b.txt, so
		// dir/a.txt must exist only in the older git commit.
		editor.openDir("trunk", 1);
		editor.deleteEntry("trunk/dir", 1);
		editor.openFile("trunk/b.txt", 1);
		write(editor, "trunk/b.txt", false, "b\nc\n");
		editor.closeDir();
		editor.closeDir();
		editor.closeEdit();

		// A preference node named with nanoTime keeps each run from reading clone history saved by
		// an earlier one.
		final CloneHistory history = new CloneHistory(new PreferenceStore(Preferences.userRoot().node("norterex-svn-" + System.nanoTime())), new ConfigNode());
		// The target git/svn checked below sits beside this path and carries the last segment of
		// the Subversion URL.
		history.setLastRepositoryPath(dir.resolve("git/old"));
		final CloneRepositoryAction action = B23Test.wizard(null, history);
		action.getShell().open();
		final SvnUrlCheck check = new SvnUrlCheck(GitUrl.parse(root.toString()), action, () -> null);
		check.check();
		check.finish();
		// The page switch is awaited by pumping the event loop, so performAction only runs once
		// the local directory page is current.
		B23Test.pumpUntil(() -> action.getCurrentStep() instanceof LocalDirectoryClonePage);
		action.performAction();
		B23Test.pumpUntil(action::isFinished);

		final Path target = dir.resolve("git/svn");
		assertEquals(root + "/trunk", git(target, "config", "svn-remote.svn.url"));
		// Log lists newest first, so revision 2 then revision 1; HEAD~ is revision 1, while
		// ls-files and the file on disk follow revision 2. The git helper's output is compared
		// without its trailing newline, whereas Files.readString keeps it.
		assertEquals("second\nfirst", git(target, "log", "--format=%s"));
		assertEquals("b.txt\ndir/a.txt", git(target, "ls-tree", "-r", "--name-only", "HEAD~"));
		assertEquals("one", git(target, "show", "HEAD~:dir/a.txt"));
		assertEquals("b.txt", git(target, "ls-files"));
		assertEquals("b\nc\n", Files.readString(target.resolve("b.txt")));

		// Revision 3 adds trunk/c.txt after the clone, opening trunk at base revision 2, so only
		// the fetch can bring it in.
		editor = svn.getCommitEditor("third", null);
		editor.openRoot(-1);
		editor.openDir("trunk", 2);
		write(editor, "trunk/c.txt", true, "c\n");
		editor.closeDir();
		editor.closeDir();
		editor.closeEdit();
		svn.closeSession();
		// The fetch below adds a commit to this clone, so git is given a user name and email
		// first.
		git(target, "config", "user.name", "Test");
		git(target, "config", "user.email", "test@example.com");
		// Runnable::run makes the second argument execute each task at once on the calling thread.
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		new FetchAction(services).perform(B41RepoCommandsTest.contextOf(target));
		B23Test.pumpUntil(() -> services.getRepositoryStates().isRefreshNeeded());
		// The fetched commit's message ends, after a blank line, with a git-svn-id naming the
		// trunk URL at revision 3.
		assertEquals("third\n\ngit-svn-id: " + root + "/trunk@3", git(target, "log", "-1", "--format=%B"));
		assertEquals("b.txt\nc.txt", git(target, "ls-files"));
		assertEquals("c\n", Files.readString(target.resolve("c.txt")));
	}

	/**
	 * Three revisions nest their changes: r1 adds readme.txt, src/a.c and src/e.c; r2 swaps a.c
	 * for d.c inside src; r3 adds subfolder src/b. Every commit's full listing must match its
	 * revision, so deletions must not linger and untouched files must carry over.
	 */
	@Test
	void eachImportedTreeIsTheTreeOfItsRevision() throws Exception {
		final SVNURL root = SVNRepositoryFactory.createLocalRepository(dir.resolve("svn").toFile(), true, false);
		final SVNRepository svn = SVNRepositoryFactory.create(root);
		ISVNEditor editor = svn.getCommitEditor("first", null);
		editor.openRoot(-1);
		editor.addDir("trunk", null, -1);
		write(editor, "trunk/readme.txt", true, "r\n");
		editor.addDir("trunk/src", null, -1);
		write(editor, "trunk/src/a.c", true, "a\n");
		write(editor, "trunk/src/e.c", true, "e\n");
		editor.closeDir();
		editor.closeDir();
		editor.closeDir();
		editor.closeEdit();
		editor = svn.getCommitEditor("second", null);
		editor.openRoot(-1);
		editor.openDir("trunk", 1);
		editor.openDir("trunk/src", 1);
		editor.deleteEntry("trunk/src/a.c", 1);
		write(editor, "trunk/src/d.c", true, "d\n");
		editor.closeDir();
		editor.closeDir();
		editor.closeDir();
		editor.closeEdit();
		editor = svn.getCommitEditor("third", null);
		editor.openRoot(-1);
		editor.openDir("trunk", 2);
		editor.openDir("trunk/src", 2);
		editor.addDir("trunk/src/b", null, -1);
		write(editor, "trunk/src/b/c.txt", true, "c\n");
		editor.closeDir();
		editor.closeDir();
		editor.closeDir();
		editor.closeDir();
		editor.closeEdit();
		svn.closeSession();

		final Path target = dir.resolve("git");
		// Runs the import without the wizard; HEAD~2, HEAD~ and HEAD must correspond to revisions
		// 1, 2 and 3.
		SvnImport.run(root + "/trunk", null, target, false);
		assertEquals("readme.txt\nsrc/a.c\nsrc/e.c", git(target, "ls-tree", "-r", "--name-only", "HEAD~2"));
		assertEquals("readme.txt\nsrc/d.c\nsrc/e.c", git(target, "ls-tree", "-r", "--name-only", "HEAD~"));
		assertEquals("readme.txt\nsrc/b/c.txt\nsrc/d.c\nsrc/e.c", git(target, "ls-tree", "-r", "--name-only", "HEAD"));
	}

	/**
	 * Adds the file first only when add is true, otherwise it edits an already opened file. With a
	 * null base checksum and no source stream, sendDelta sends the whole text as new content and
	 * returns its checksum, which closeFile hands to the repository to verify.
	 */
	private static void write(ISVNEditor editor, String path, boolean add, String text) throws Exception {
		if (add) {
			editor.addFile(path, null, -1);
		}
		editor.applyTextDelta(path, null);
		final String checksum = new SVNDeltaGenerator().sendDelta(path, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), editor, true);
		editor.closeFile(path, checksum);
	}
}
