/*
 * Tests which two file versions CompareSelection opens for a selected change and how they are
 * labelled. A dynamic proxy stands in for the ContentResolver. Its createItem records the item's
 * title, the left side's title and the text of both sides. Background tasks are queued in a list
 * and run only by runQueued. Each repository holds f.txt with different committed, staged and
 * working-tree text, so the recorded line shows which versions were compared.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B29CompareSelectionTest {
	@TempDir
	Path tmp;

	/**
	 * The runner adds tasks here instead of running them, so a test decides when the queued
	 * compare work happens.
	 */
	private final List<Runnable> queued = new ArrayList<>();
	private final List<String> compared = new ArrayList<>();

	private CompareSelection selection() {
		// createItem is the only method that records anything. createSource returns null and every
		// other method returns false.
		final ContentResolver resolver = (ContentResolver) Proxy.newProxyInstance(ContentResolver.class.getClassLoader(), new Class<?>[] {ContentResolver.class}, (proxy, method, args) -> {
			if (!method.getName().equals("createItem")) {
				return method.getName().equals("createSource") ? null : false;
			}
			final CompareSide left = (CompareSide) args[0];
			// The line has the form "item title: left title left text | right text", with fourth
			// argument first. An example is "f.txt (Working Tree): f.txt (Index) staged | changed
			// repo".
			compared.add(args[3] + ": " + left.getTitle() + " " + Files.readString(left.getPath()).strip() + " | " + Files.readString(((CompareSide) args[1]).getPath()).strip());
			return (TaskResult) progress -> { };
		});
		return new CompareSelection(resolver, () -> null, () -> false, new CommitCache(), new ProgressMonitor(), new BackgroundTaskRunner(queued::add),
		                            repository -> new RepoContext(new RepoRef(repository.getDirectory()), ConfigFactory.getDefault()), result -> { });
	}

	private static FileChange modified(Path repo, String path) {
		// Both ranges are the same path with zero counts, which describes a file modified in
		// place.
		final ChangeRange range = new ChangeRange(UrlFactory.of(path), null, 0, 0, 0);
		return FileChange.inRepository(FileChange.inPlace(range, range, null, false), new RepoContext(new RepoRef(repo), ConfigFactory.getDefault()));
	}

	private static Path repoWithStagedAndChangedFile(Path repo) throws Exception {
		B04GitTestSupport.repoWithCommits(repo, 0);
		Files.writeString(repo.resolve("f.txt"), "committed\n");
		B04GitTestSupport.git(repo, "add", "f.txt");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "f");
		Files.writeString(repo.resolve("f.txt"), "staged\n");
		B04GitTestSupport.git(repo, "add", "f.txt");
		// The working-tree text includes the repository's directory name, so files from two
		// repositories can be told apart.
		Files.writeString(repo.resolve("f.txt"), "changed " + repo.getFileName() + "\n");
		return repo;
	}

	private void runQueued() {
		// The list is copied and cleared first, so tasks queued while running wait for the next
		// call instead of changing the list during the iteration.
		final List<Runnable> runs = new ArrayList<>(queued);
		queued.clear();
		runs.forEach(Runnable::run);
	}

	@Test
	void aModifiedFileIsComparedFromTheIndexToTheWorkingTree() throws Exception {
		final Path repo = repoWithStagedAndChangedFile(tmp.resolve("repo"));
		final CompareSelection selection = selection();

		assertTrue(selection.compareSelection(List.of(modified(repo, "f.txt"))));
		assertTrue(selection.handleSelectedFiles(List.of(modified(repo, "f.txt"))));
		runQueued();

		assertEquals(List.of("f.txt (Working Tree): f.txt (Index) staged | changed repo"), compared);
	}

	@Test
	void aRenamedFileIsComparedWithWhatHeadHasUnderItsOldName() throws Exception {
		final Path repo = repoWithStagedAndChangedFile(tmp.resolve("repo"));
		// git mv stages the rename. The left side then comes from HEAD under the old name f.txt.
		B04GitTestSupport.git(repo, "mv", "f.txt", "g.txt");
		final RepoContext context = new RepoContext(new RepoRef(repo), ConfigFactory.getDefault());
		final FileChange renamed = FileChange.similar(new ChangeRange(UrlFactory.of("g.txt"), null, 0, 0, 0), new ChangeRange(UrlFactory.of("f.txt"), null, 0, 0, 0), 0.9);

		selection().handleSelectedFiles(List.of(FileChange.inRepository(renamed, context)));
		runQueued();

		assertEquals(List.of("[f.txt] - [g.txt]: f.txt (HEAD) committed | changed repo"), compared);
	}

	@Test
	void twoFilesOfDifferentRepositoriesAreComparedWithEachOtherWhenTheUserChoosesSo() throws Exception {
		final Path a = repoWithStagedAndChangedFile(tmp.resolve("a"));
		final Path b = repoWithStagedAndChangedFile(tmp.resolve("b"));
		final List<String> offered = new ArrayList<>();
		// The async runnable runs once the compare dialog is pumping events. It records every
		// button label and accepts with OK, which keeps the default choice "Compare with Each
		// Other".
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if ("Compare".equals(shell.getText())) {
					SwtTestSupport.findAll(shell, org.eclipse.swt.widgets.Button.class).forEach(button -> offered.add(button.getText()));
					SwtTestSupport.click(shell, "OK");
				}
			}
		});

		assertTrue(selection().handleSelectedFiles(List.of(modified(a, "f.txt"), modified(b, "f.txt"))));
		runQueued();

		assertEquals(List.of("Compare with Each Other", "Compare with Repository", "OK"), offered);
		// Comparing across repositories titles each side with its repository's directory name plus
		// the path, such as a/f.txt.
		assertEquals(List.of("[a/f.txt] - [b/f.txt]: f.txt (Working Tree) changed a | changed b"), compared);
	}
}
