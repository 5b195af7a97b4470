/*
 * Tests drive LogFilesUpdater on the SWT display thread and read what it publishes. A listener on
 * ViewOptions records each published file list and counts reload requests. changes starts an
 * update and pumps events until something is published, then flattens the first list to a map from
 * path to change type and rename source. The first test compares commit to commit, a single commit
 * and the index against HEAD; the second uses an executor that never runs tasks and checks how
 * pending updates turn into reloads.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B18LogFilesTest {
	/**
	 * This is the content of the file renamed in the first test; the index part later appends a
	 * ninth line to it.
	 */
	private static final String LINES = "one\ntwo\nthree\nfour\nfive\nsix\nseven\neight\n";

	private final Display display = Display.getDefault();
	private final List<LogFiles> published = new ArrayList<>();
	private int reloads;

	private LogFilesUpdater updater(Path dir, Executor executor, Shell shell) {
		ViewOptions options = new ViewOptions();
		options.addFilesListener(new ViewOptions.FilesListener() {
			@Override
			public void filesPublished(LogFiles files, Source source, CommitSource commitSource, boolean preserveSelection, LogRow selection) {
				published.add(files);
			}

			@Override
			public void reloadFiles() {
				reloads++;
			}
		});
		RepoRef ref = new RepoRef(dir);
		// The updater gets a supplier that yields null and a result channel bound to a progress
		// monitor on the test shell.
		return new LogFilesUpdater(options, () -> null, ref, ref.getRepoContext(), new ResultChannelImpl(new ProgressMonitor(shell)), executor, shell);
	}

	private Map<String, String> changes(LogFilesUpdater updater, Repository3 repository, Query query) {
		// Clearing first makes sure only this update's publication is read.
		published.clear();
		updater.updateLogFiles(repository, query, Collections.emptyList());
		long end = System.currentTimeMillis() + 10000;
		// readAndDispatch returns false when no event is waiting, and sleep then blocks until the
		// next one. If nothing arrives in ten seconds, the loop ends and get(0) fails the test.
		while (published.isEmpty() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		Map<String, String> result = new TreeMap<>();
		for (Object row : published.get(0).getRows()) {
			LogFileRow file = (LogFileRow) row;
			RenameInfo rename = file.getRenameInfo();
			// The key is the path after any rename, and the value is the change type plus " from "
			// and the source path for renames.
			result.put(file.getRenamedPath().getPath(), file.getChangeType() + (rename != null ? " from " + rename.getSourcePath() : ""));
		}
		return result;
	}

	private void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				// A no-op timer 20 ms ahead wakes sleep, so the loop checks the clock again even
				// when no event comes.
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	@Test
	void filesOfACommitAndOfTheIndex(@TempDir Path tmp) throws Exception {
		Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		Files.writeString(dir.resolve("a.txt"), "a\n");
		Files.writeString(dir.resolve("b.txt"), "b\n");
		Files.writeString(dir.resolve("old.txt"), LINES);
		B04GitTestSupport.git(dir, "add", ".");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", "base");
		CommitId base = CacheIds.parse(B04GitTestSupport.git(dir, "rev-parse", "HEAD"));
		Files.writeString(dir.resolve("a.txt"), "a changed\n");
		B04GitTestSupport.git(dir, "rm", "-q", "b.txt");
		B04GitTestSupport.git(dir, "mv", "old.txt", "new.txt");
		Files.writeString(dir.resolve("d.txt"), "d\n");
		B04GitTestSupport.git(dir, "add", ".");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", "changes");
		CommitId head = CacheIds.parse(B04GitTestSupport.git(dir, "rev-parse", "HEAD"));

		Shell shell = new Shell(display);
		try {
			// Each task runs on a new thread, so publication arrives on the display thread while
			// changes pumps.
			LogFilesUpdater updater = updater(dir, task -> new Thread(task).start(), shell);
			Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());

			assertEquals(Map.of("a.txt", "MODIFIED", "b.txt", "DELETED", "d.txt", "ADDED", "file.txt", "UNCHANGED", "new.txt", "RENAMED from old.txt"),
					changes(updater, repository, new Query(new CommitIdSource(head), new CommitIdSource(base))));
			// A null second source compares the base commit with nothing; its files are expected
			// as ADDED, except file.txt from the helper's commit.
			assertEquals(Map.of("a.txt", "ADDED", "b.txt", "ADDED", "file.txt", "UNCHANGED", "old.txt", "ADDED"),
					changes(updater, repository, new Query(new CommitIdSource(base), null)));

			Files.writeString(dir.resolve("new.txt"), LINES + "nine\n");
			Files.writeString(dir.resolve("e.txt"), "e\n");
			B04GitTestSupport.git(dir, "add", "new.txt");
			B04GitTestSupport.git(dir, "rm", "-q", "d.txt");
			// add -N records e.txt as intent-to-add, and it is expected to show as UNCHANGED
			// against HEAD.
			B04GitTestSupport.git(dir, "add", "-N", "e.txt");
			assertEquals(Map.of("a.txt", "UNCHANGED", "e.txt", "UNCHANGED", "file.txt", "UNCHANGED", "new.txt", "MODIFIED", "d.txt", "DELETED"),
					changes(updater, repository, new Query(Source.INDEX, new CommitIdSource(head))));
		}
		finally {
			shell.dispose();
		}
	}

	@Test
	void aPendingUpdateReloadsOnceAfterTheDelay(@TempDir Path tmp) throws Exception {
		Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		CommitId head = CacheIds.parse(B04GitTestSupport.git(dir, "rev-parse", "HEAD"));
		Shell shell = new Shell(display);
		try {
			// The executor drops every task, so only the delayed reload path can respond.
			LogFilesUpdater updater = updater(dir, task -> { }, shell);
			Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
			Query query = new Query(new CommitIdSource(head), null);

			// Two updates in quick succession are expected to cause a single reload once the delay
			// has passed.
			updater.updateLogFiles(repository, query, Collections.emptyList());
			updater.updateLogFiles(repository, query, Collections.emptyList());
			pump(800);
			assertEquals(1, reloads);

			updater.updateLogFiles(repository, query, Collections.emptyList());
			// A null repository and query after a pending update leaves the reload count at one
			// and publishes an empty list.
			updater.updateLogFiles(null, null, Collections.emptyList());
			pump(800);
			assertEquals(1, reloads);
			assertTrue(published.get(published.size() - 1).getRows().isEmpty());
		}
		finally {
			shell.dispose();
		}
	}
}
