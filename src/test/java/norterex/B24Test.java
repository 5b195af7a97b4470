/*
 * Tests reading an interactive rebase that stopped on an edit, including the marker files the
 * rebase state writes and how broken state files are handled. It also covers editing a
 * repository's local config through a dialog answered from a display timer, and the wording and
 * ordering of StateColumn for stubbed change entries.
 */
package norterex;

import static norterex.B04GitTestSupport.open;
import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B24Test {
	@TempDir
	Path temp;

	private static Path rebaseStoppedOnEdit(Path dir) throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 4);
		git(dir, "-c", "sequence.editor=sed -i 1s/^pick/edit/", "rebase", "-i", "HEAD~3");
		return dir;
	}

	@Test
	void interactiveRebaseStoppedOnEditIsReadAsModify() throws Exception {
		final Path dir = rebaseStoppedOnEdit(temp.resolve("repo"));
		final RebaseState state = RebaseState.findRebaseState(open(dir));

		// The stopped commit sits directly on onto, so onto is HEAD~1, and the edited commit is
		// HEAD.
		assertEquals(git(dir, "rev-parse", "HEAD~1"), state.getOnto().getHash());
		assertEquals("refs/heads/main", state.getHeadName());
		assertEquals(git(dir, "rev-parse", "ORIG_HEAD"), state.getOrigHead().getHash());
		assertEquals(RebaseMode.modify, state.getMode());
		assertEquals(git(dir, "rev-parse", "HEAD"), state.getEdited().getHash());
		assertEquals(1, state.getDoneList().size());
		assertEquals(2, state.getTodoList().size());
		assertEquals(Integer.MAX_VALUE, state.getIndex());
	}

	@Test
	void markersAndBrokenFilesOfARebase() throws Exception {
		final Path dir = rebaseStoppedOnEdit(temp.resolve("repo"));
		final Path gitDir = dir.resolve(".git");

		// With both marker flags set, the state reads as split with edit-all. Creating markers
		// again with different flags must throw.
		RebaseState.createMarkerFiles(true, true, gitDir);
		final RebaseState state = RebaseState.findRebaseState(open(dir));
		assertEquals(RebaseMode.split, state.getMode());
		assertTrue(state.isEditAll());
		assertThrows(GitException.class, () -> RebaseState.createMarkerFiles(true, false, gitDir));

		// A rewritten file with a bad hash, or with three fields on a line, makes the state
		// unreadable, and no rebase state is returned.
		Files.writeString(gitDir.resolve("rebase-merge/rewritten"), "not-a-sha x\n");
		assertNull(RebaseState.findRebaseState(open(dir)));
		Files.writeString(gitDir.resolve("rebase-merge/rewritten"), "one two three\n");
		assertNull(RebaseState.findRebaseState(open(dir)));

		// After the abort the rebase directory is gone, so no state is found.
		git(dir, "rebase", "--abort");
		assertNull(RebaseState.findRebaseState(open(dir)));
	}

	@Test
	void localConfigEditIsSavedAndReported() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(temp.resolve("repo"), 1);
		final List<Path> edited = new ArrayList<>();
		final ConfigEditOperation operation = new ConfigEditOperation(new RepoState(dir, ConfigFactory.getDefault()), Path.of("/usr/bin/git"), null, edited::add);
		// run only prepares the result; the dialog opens in runInEdt, which is why the timer is
		// scheduled before that call.
		final TaskResult result = operation.run(new RepositoryTarget() {
		}, ClientFlags.DEFAULT, ProtocolFlags.NONE, new ProgressMonitor());

		final Display display = Display.getDefault();
		// Appends a [norterex] section with edited = yes to the config text and presses Save.
		display.timerExec(200, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && "Edit Config".equals(shell.getText())) {
					final Text text = SwtTestSupport.findAll(shell, Text.class).get(0);
					text.setText(text.getText() + "[norterex]\n\tedited = yes\n");
					SwtTestSupport.click(shell, "Save");
				}
			}
		});
		result.runInEdt(new ProgressMonitor());

		assertEquals("yes", git(dir, "config", "--local", "--get", "norterex.edited"));
		// The callback is expected to receive exactly the edited repository's path.
		assertEquals(List.of(dir), edited);
	}

	@Test
	void configEditOutsideARepositoryFails() {
		// temp holds no repository, so run must throw GitException.
		final ConfigEditOperation operation = new ConfigEditOperation(new RepoState(temp, ConfigFactory.getDefault()), Path.of("/usr/bin/git"), null, path -> {
		});
		assertThrows(GitException.class, () -> operation.run(new RepositoryTarget() {
		}, ClientFlags.DEFAULT, ProtocolFlags.NONE, new ProgressMonitor()));
	}

	/**
	 * Stub entry whose states come from a map keyed by getter name. A missing key gives null,
	 * which stands for no index state, no work-tree state or no rename.
	 */
	private static ChangeEntry entry(Map<String, Object> values) {
		return new ChangeEntry(UrlFactory.of("file.txt")) {
			@Override
			public IndexState getIndexState() {
				return (IndexState) values.get("getIndexState");
			}

			@Override
			public WorktreeState getWorkTreeState() {
				return (WorktreeState) values.get("getWorkTreeState");
			}

			@Override
			public RenameInfo getRenameInfo() {
				return (RenameInfo) values.get("getRenameInfo");
			}
		};
	}

	@Test
	void stateColumnWordsIndexAndWorkTreeTogether() {
		// Examples: index ADDED with work tree MODIFIED reads "ADDED Modified". Index MODIFIED
		// with a work tree matching HEAD reads "Staged, WT as HEAD". A rename with a modified work
		// tree reads "Renamed (modified)".
		assertEquals("ADDED Modified", StateColumn.describe(entry(Map.of("getIndexState", IndexState.ADDED, "getWorkTreeState", WorktreeState.MODIFIED))));
		assertEquals("Staged, WT as HEAD", StateColumn.describe(entry(Map.of("getIndexState", IndexState.MODIFIED, "getWorkTreeState", WorktreeState.MODIFIED_AS_HEAD))));
		assertEquals("Staged", StateColumn.describe(entry(Map.of("getIndexState", IndexState.MODIFIED))));
		assertEquals("Untracked", StateColumn.describe(entry(Map.of("getWorkTreeState", WorktreeState.UNTRACKED))));
		assertEquals("Renamed (modified)", StateColumn.describe(entry(Map.of("getRenameInfo", new RenameInfo("old.txt", "file.txt", 100, false), "getWorkTreeState", WorktreeState.MODIFIED))));
		// describeWorkTree words only the work-tree side, so the index state is ignored here.
		assertEquals("Missing", StateColumn.describeWorkTree(entry(Map.of("getIndexState", IndexState.MODIFIED, "getWorkTreeState", WorktreeState.MISSING))));

		final ChangeEntry conflict = entry(Map.of("getIndexState", IndexState.CONFLICT));
		final ChangeEntry untracked = entry(Map.of("getWorkTreeState", WorktreeState.UNTRACKED));
		// With true as the third argument, a conflict is expected to sort after an untracked file.
		assertTrue(StateColumn.compare(conflict, untracked, true) > 0);
	}
}
