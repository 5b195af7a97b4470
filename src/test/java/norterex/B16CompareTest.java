/*
 * Drives FileCompareManager end to end against a real repository whose a.txt reads "one" at HEAD~1
 * and "two" at HEAD, covering external diff tools, the built-in compare window, tool choice,
 * conflict merge tools, error reporting and opening a file in an external tool. Each test gets its
 * manager from the manager helpers, which share the preferences node, the tracked list of window
 * ids and the resolved list of refreshed paths. External tools are shell scripts written into the
 * temp dir, and their output is collected with await because they may finish after the call
 * returns. tearDown removes the preferences node and disposes every shell still open, so windows
 * do not carry over into the next test.
 */
package norterex;

import static norterex.SwtTestSupport.click;
import static norterex.SwtTestSupport.findAll;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B16CompareTest {
	@TempDir
	Path dir;
	private Path repo;
	private RepoRef file;
	private RepositoryAccess access;
	private PreferenceStore preferences;
	private Preferences node;
	/**
	 * Receives every window id the manager reports through its last constructor argument, so a
	 * test can check which windows opened and how often.
	 */
	private final List<String> tracked = new ArrayList<>();
	/**
	 * Receives the relative path of each file whose refresh action from the overridden
	 * resolveSource has run.
	 */
	private final List<String> resolved = new ArrayList<>();

	@BeforeEach
	void setUp() throws Exception {
		repo = Files.createDirectories(dir.resolve("repo"));
		git(repo, "init", "-q", "-b", "main");
		commit("one\n");
		commit("two\n");
		// a.txt relative to the repository root; every revision-side compare in this class reads
		// this path.
		file = new RepoRef(new RepoRef(repo), Path.of("a.txt"));
		access = new RepositoryAccess(new Repository3(repo, ConfigFactory.getDefault()));
		// A random node name keeps runs from seeing each other's preference values; tearDown
		// deletes the node.
		node = Preferences.userRoot().node("norterex-b16-test-" + UUID.randomUUID());
		preferences = new PreferenceStore(node);
	}

	@AfterEach
	void tearDown() throws Exception {
		node.removeNode();
		for (Shell shell : Display.getDefault().getShells()) {
			shell.dispose();
		}
	}

	@Test
	void externalDiffToolGetsBothRevisionsOutOfGit() throws Exception {
		final Path out = dir.resolve("diff.out");
		// script() writes "arg:" plus its fourth argument and then the left and right file
		// contents into the first argument's path, so the output shows the left title and both
		// revisions.
		final DiffTool tool = DiffTool.external("script", new ToolCommand(script().toString(), List.of(out.toString(), "${left}", "${right}", "${leftTitle}")), List.of("*.txt"));

		// Only an external tool runs here, and the call returns null rather than a window task;
		// the tool's output is then read from disk.
		assertNull(manager(List.of(tool), new ExternalToolRegistry(true, true)).compareFiles(CompareSide.ofRevision(access, file, "HEAD~1"), CompareSide.ofRevision(access, file, "HEAD"), null, "repo", true, new ProgressMonitor()));

		final String written = await(out);
		// Trace: the left title is "a.txt (HEAD~1)", the left content is "one\n" and the right
		// content is "two\n".
		assertTrue(written.startsWith("arg:a.txt (HEAD~1)\none\ntwo\n"), written);
	}

	@Test
	void builtInCompareOpensOnlyForContentThatDiffersBeyondLineEndings() throws Exception {
		final FileCompareManager manager = manager(List.of(), new ExternalToolRegistry(true, true));
		// "two\r\n" differs from HEAD's "two\n" only in its line ending, so the next call is
		// expected to return null and open no window.
		Files.writeString(repo.resolve("a.txt"), "two\r\n");
		assertNull(manager.compareFiles(CompareSide.ofRevision(access, file, "HEAD"), CompareSide.ofWorkingTree(file), null, "repo", false, new ProgressMonitor()));

		// HEAD~1 holds "one", which really differs from the working file, so a task comes back,
		// and running it opens the compare window.
		final TaskResult open = manager.compareFiles(CompareSide.ofRevision(access, file, "HEAD~1"), CompareSide.ofWorkingTree(file), null, "repo", false, new ProgressMonitor());
		assertNotNull(open);
		open.runInEdt(new ProgressMonitor());

		final Shell window = shell("[repo] - File Compare");
		final List<StyledText> panes = findAll(window, StyledText.class);
		assertEquals(List.of("one", "two"), List.of(panes.get(0).getText(), panes.get(1).getText()));
		// Exactly one id is recorded, so the compare that differed only in line endings opened
		// nothing.
		assertEquals(List.of("window.compare"), tracked);
	}

	@Test
	void diffToolSelection() throws Exception {
		final Path txtOut = dir.resolve("txt.out");
		final Path anyOut = dir.resolve("any.out");
		final DiffTool txtTool = DiffTool.external("txt", new ToolCommand(script().toString(), List.of(txtOut.toString(), "${left}", "${right}", "${leftTitle}")), List.of("*.txt"));
		final DiffTool anyTool = DiffTool.external("any", new ToolCommand(script().toString(), List.of(anyOut.toString(), "${left}", "${right}", "${leftTitle}")), List.of("*"));
		final FileCompareManager manager = manager(List.of(txtTool, anyTool), new ExternalToolRegistry(true, true));
		Files.writeString(repo.resolve("b.md"), "md\n");
		final CompareSide txt = CompareSide.ofRevision(access, file, "HEAD");
		final CompareSide md = CompareSide.ofWorkingTree(new RepoRef(new RepoRef(repo), Path.of("b.md")));

		// sides for different tools: the tool for any file, without asking
		manager.compareFiles(txt, md, null, "repo", false, new ProgressMonitor());
		assertTrue(await(anyOut).contains("two\nmd\n"));
		// x.md, which only the "*" pattern matches, reports a default tool; a.txt, which both
		// patterns match, does not.
		assertTrue(manager.hasDefaultDiffTool("x.md"));
		assertFalse(manager.hasDefaultDiffTool("a.txt"));

		// with selection allowed, the user picks among the tools for both sides
		preferences.setBoolean("diff.askForTool", true);
		// The old output is removed so await waits for the next run instead of returning at once.
		Files.delete(anyOut);
		// Queued with asyncExec so it runs from the event loop while compareFiles waits on the
		// modal tool dialog; it checks the dialog, picks a row and confirms.
		Display.getDefault().asyncExec(() -> {
			final Shell dialog = shell("File Compare");
			final Table table = findAll(dialog, Table.class).get(0);
			// Both sides are .txt files, so both tools are offered.
			assertEquals(2, table.getItemCount());
			table.setSelection(1);
			// setSelection fires no event by itself, so the Selection listeners are called by hand
			// to register the choice.
			table.notifyListeners(SWT.Selection, new Event());
			click(dialog, "OK");
		});
		manager.compareFiles(CompareSide.ofRevision(access, file, "HEAD~1"), txt, null, "repo", false, new ProgressMonitor());
		assertTrue(await(anyOut).startsWith("arg:a.txt (HEAD~1)\none\ntwo\n"));
		// The "txt" tool never ran, so the second row chosen in the dialog was the only tool
		// launched.
		assertFalse(Files.exists(txtOut));
	}

	@Test
	void mergeToolSolvesAConflictThenTheFileIsRefreshed() throws Exception {
		final RepoRef conflicted = conflict();
		final Path out = dir.resolve("merge.out");
		// Writes its local, remote and base inputs, joined, to the first argument, then writes
		// "resolved" to the merged path given fifth.
		final Path merger = executable("merge.sh", "#!/bin/sh\ncat \"$2\" \"$3\" \"$4\" > \"$1\"\necho resolved > \"$5\"\n");
		final ExternalToolRegistry tools = new ExternalToolRegistry(true, true);
		tools.add("*.txt", new ConflictSolverTool(new ToolCommand(merger.toString(), List.of(out.toString(), "${local}", "${remote}", "${base}", "${merged}"))));
		final FileCompareManager manager = manager(List.of(), tools);

		final TaskResult refresh = manager.resolveConflict(conflicted, ConflictInfo.read(access, conflicted), new SourceCalculator() {
		}, new ProgressMonitor());

		// Trace: local is main's "ours", remote is the branch's "theirs", and base is "two", the
		// commit where both branches started.
		assertEquals("ours\ntheirs\ntwo\n", Files.readString(out));
		// The ${merged} path is the working file, so the script's output becomes its content.
		assertEquals("resolved\n", Files.readString(conflicted.getPath()));
		assertNotNull(refresh);
		refresh.runInEdt(new ProgressMonitor());
		// Running the returned task calls the action from the overridden resolveSource, which
		// records the conflicted path.
		assertEquals(List.of("a.txt"), resolved);
	}

	@Test
	void conflictSolverWindowOpensTheCommonBaseWindowAndClosesIt() throws Exception {
		final RepoRef conflicted = conflict();
		// No merge tool is registered, so resolveConflict returns a task that opens the built-in
		// solver window.
		final TaskResult open = manager(List.of(), new ExternalToolRegistry(true, true)).resolveConflict(conflicted, ConflictInfo.read(access, conflicted), new SourceCalculator() {
		}, new ProgressMonitor());
		assertNotNull(open);
		open.runInEdt(new ProgressMonitor());
		final Shell solver = shell("[a.txt] - Conflict Solver");
		// The third pane shows the working file exactly as the failed merge left it, conflict
		// markers included.
		assertEquals(List.of("ours", "theirs", Files.readString(conflicted.getPath())),
		             findAll(solver, StyledText.class).stream().map(StyledText::getText).toList());

		click(solver, "Common Base");
		final Shell base = shell("[a.txt] - Base Changes");
		// The base window compares the common base "two" with the other side's "theirs".
		assertEquals(List.of("two", "theirs"), findAll(base, StyledText.class).stream().map(StyledText::getText).toList());

		solver.close();
		// Closing the solver also disposes the base window it opened.
		assertTrue(base.isDisposed());
		// Only the solver is recorded, not the base window opened from it.
		assertEquals(List.of("window.conflictSolver"), tracked);
	}

	@Test
	void toolErrorsAreReportedToTheCallback() throws Exception {
		final FileCompareManager manager = manager(List.of(), new ExternalToolRegistry(true, true));
		final List<String> reported = new ArrayList<>();
		final Reporter callback = new Reporter() {
			@Override
			public void report(String message) {
				reported.add(message);
			}

			@Override
			public void reportFailure() {
				reported.add("failed");
			}

			@Override
			public void error(String message) {
				reported.add("error: " + message);
			}
		};
		// Prints its first argument and two environment variables, then exits with 3 so the run
		// counts as failed.
		final Path failing = executable("fail.sh", "#!/bin/sh\necho \"$1 $TOOL_ENV $TERM\"\nexit 3\n");
		manager.runExternalToolWithCallback(() -> new ToolCommand(failing.toString(), List.of("${fileName}")), Map.of("fileName", "a.txt"), callback, new ProgressMonitor());
		// Trace: the command is echoed after "> ", TOOL_ENV comes from the manager's environment
		// map, TERM=dumb comes from the helper's ToolEnvironment, and the exit code 3 adds
		// "failed".
		assertEquals(List.of("> " + failing + " a.txt", "a.txt override dumb", "failed"), reported);

		reported.clear();
		manager.runExternalToolWithCallback(() -> new ToolCommand(dir.resolve("missing").toString(), List.of()), Map.of(), callback, new ProgressMonitor());
		// A command that cannot be started is reported only through error, with the path quoted.
		assertEquals(List.of("error: '" + dir.resolve("missing") + "' could not be invoked."), reported);

		final GitException missing = assertThrows(GitException.class, () -> manager.openWithExternalTool(new RepoRef(new RepoRef(repo), Path.of("gone.txt")), new ProgressMonitor()));
		// A path absent from the working tree is rejected with an exception before any tool
		// lookup.
		assertEquals("File 'gone.txt' is not present in your working tree.", missing.getMessage());
		// The default matcher has no entries, so the call returns a task rather than null.
		assertNotNull(manager.openWithExternalTool(file, new ProgressMonitor()), "no tool matches: an error to show");
	}

	@Test
	void openWithExternalToolHandsTheFileAndRepository() throws Exception {
		// This matcher gets no TERM entry, unlike the one built by the two-argument helper.
		final ExternalToolMatcher matcher = new ExternalToolMatcher(new ToolEnvironment(Map.of(), null));
		final Path out = dir.resolve("open.out");
		final Path opener = executable("open.sh", "#!/bin/sh\necho \"$2 $3 $4\" > \"$1\"\n");
		matcher.add("*.txt", () -> new ToolCommand(opener.toString(), List.of(out.toString(), "${fileName}", "${repositoryDir}", "${allPath}")));
		assertNull(manager(List.of(), new ExternalToolRegistry(true, true), matcher).openWithExternalTool(file, new ProgressMonitor()));
		// Trace: ${fileName} gives "a.txt", ${repositoryDir} gives the repository root, and
		// ${allPath} gives the absolute path of the file.
		assertEquals("a.txt " + repo + " " + repo.resolve("a.txt") + "\n", await(out));
	}

	private FileCompareManager manager(List<DiffTool> diffTools, ExternalToolRegistry tools) {
		// Uses a matcher with no tool entries and TERM=dumb in its environment.
		return manager(diffTools, tools, new ExternalToolMatcher(new ToolEnvironment(Map.of(), "TERM=dumb")));
	}

	/**
	 * Wires a manager to fixed stubs: both compare modes return left, windows are 500 by 400, each
	 * file resolves to its own path in UTF-8, and the environment map adds TOOL_ENV=override.
	 */
	private FileCompareManager manager(List<DiffTool> diffTools, ExternalToolRegistry tools, ExternalToolMatcher matcher) {
		final CompareModeProvider modes = new CompareModeProvider() {
			@Override
			public DiffSide2 getMode() {
				return DiffSide2.left;
			}

			@Override
			public DiffSide2 getModeFor(boolean commonBase) {
				return DiffSide2.left;
			}
		};
		final AppContext appContext = new AppContext() {
			@Override
			public WindowSettings getWindowSettings() {
				return () -> new Point(500, 400);
			}

			@Override
			public DiffSettings getDiffSettings() {
				return new DiffSettings() {
				};
			}

			@Override
			public PreferenceStore getSettings() {
				return preferences;
			}
		};
		final DaemonExecutor executor = new DaemonExecutor();
		return new FileCompareManager(modes, preferences, MergeResultTarget.WORKING_TREE, WindowFactory.DEFAULT, () -> null,
		                              (f, detect) -> new ResolvedFile(f.getPath().toString(), StandardCharsets.UTF_8), new ConflictFileWriter(), new DiffToolRegistry(diffTools),
		                              new ToolSelectionSetting(preferences), tools, matcher, new CompareOptions(preferences), new ConflictOptions(false), appContext,
		                              () -> executor::execute, Map.of("TOOL_ENV", "override"), tracked::add) {
			@Override
			protected ResolveAction resolveSource(RepoRef f, SourceCalculator sourceCalculator) {
				return progress -> resolved.add(f.getRelativePath());
			}

			@Override
			protected CompareSide wrapSource(CompareSide fileToWrap, RecordedSource source) {
				return fileToWrap.withSource(source);
			}
		};
	}

	/**
	 * Writes a.txt and commits it, using the trimmed content as the commit message.
	 */
	private void commit(String content) throws Exception {
		Files.writeString(repo.resolve("a.txt"), content);
		git(repo, "add", "a.txt");
		git(repo, "commit", "-q", "-m", content.trim());
	}

	/**
	 * From "two", branch theirs commits "theirs" and main commits "ours", so the merge stops with
	 * a conflict in a.txt; the git helper throws IOException when the merge fails.
	 */
	private RepoRef conflict() throws Exception {
		git(repo, "checkout", "-q", "-b", "theirs");
		commit("theirs\n");
		git(repo, "checkout", "-q", "main");
		commit("ours\n");
		assertThrows(java.io.IOException.class, () -> git(repo, "merge", "-q", "theirs"));
		return file;
	}

	private Path script() throws Exception {
		// After the shift, $3 is the left title. Output goes to a .tmp file and is then renamed,
		// so the awaited path only appears once it is complete.
		return executable("diff.sh", "#!/bin/sh\nout=$1\nshift\n{ echo \"arg:$3\"; cat \"$1\" \"$2\"; } > \"$out.tmp\"\nmv \"$out.tmp\" \"$out\"\n");
	}

	private Path executable(String name, String text) throws Exception {
		final Path script = dir.resolve(name);
		Files.writeString(script, text);
		// Owner read, write and execute only; this needs a POSIX file system.
		Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwx------"));
		return script;
	}

	private static String await(Path out) throws Exception {
		// Polls at most 200 times at 50 ms, about 10 seconds; if the file never appears,
		// readString throws.
		for (int i = 0; i < 200 && !Files.exists(out); i++) {
			Thread.sleep(50);
		}
		// Gives a writer that creates the file before filling it, as a plain shell redirection
		// does, a moment to finish.
		Thread.sleep(50);
		return Files.readString(out);
	}

	private static Shell shell(String title) {
		// Returns the first live shell whose title matches exactly, or fails the test when there
		// is none.
		for (Shell shell : Display.getDefault().getShells()) {
			if (!shell.isDisposed() && title.equals(shell.getText())) {
				return shell;
			}
		}
		throw new AssertionError("No window " + title);
	}


}
