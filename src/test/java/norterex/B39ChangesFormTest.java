/*
 * Tests a changes form that shows the index and working-tree sides of a modified file in a real
 * repository in a temporary directory. A subclass of ChangesForm pins every selection to the
 * single file f.txt. A dispatcher runs all work at once on the calling thread, so results are
 * visible right after each call. show() prepares the modified file, builds the widgets on the
 * shell and pumps SWT events until content appears. Each test then works on the right-hand
 * StyledText and checks the repository with git commands.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B39ChangesFormTest {
	@TempDir
	Path dir;
	private final Shell shell = new Shell(Display.getDefault());

	/**
	 * Runs every command, job and deferred piece of work immediately on the caller's thread, so no
	 * test has to wait for background work. A checked TaskException from a job is rethrown
	 * unchecked, so a failing job fails the test. B40CompareViewTest reuses it.
	 */
	static final class Dispatcher implements TaskDispatcher {
		@Override
		public void execute(Runnable command) {
			command.run();
		}

		@Override
		public void submit(BackgroundJob job) {
			try {
				job.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
			} catch (TaskException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void runLater(Runnable work) {
			work.run();
		}
	}

	/**
	 * Kept as an inner class so it can read the dir field and the shell. Its repository is opened
	 * when the form is constructed, which show() does only after the modified file exists.
	 */
	private final class Form extends ChangesForm {
		final Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());

		Form() {
			super(new ViewHost() {}, () -> TargetSide.WORKING_TREE, new ClientFactory(ConfigFactory.getDefault()), tracker -> null,
			      () -> new FileTypes(Map.of()), new Dispatcher(), new ProgressMonitor(shell), null,
			      new FeatureUsage(new UsageStatistics(dir.resolve("usage"))), new LookupContext() {}, new ViewContext(null, null, null, null, new CommitCache(), null, new ProgressMonitor(shell)), false);
		}

		@Override
		protected boolean hasPendingChanges(RepoRef repo) {
			// Ignores the given repository and reports only the form's own dirty flag.
			return isDirty();
		}

		@Override
		protected RepoFileSystem resolveFileSystem(Object selection) {
			return repository;
		}

		@Override
		protected ChangesSource resolveChanges(Object selection) {
			// Every selection maps to f.txt with an unchanged index and a modified working tree,
			// and both sides use the unstaged comparison.
			return new StageableChangeSource(new RepositoryFile(repository, PathPrefix.of("f.txt"), IndexState.UNCHANGED, WorktreeState.MODIFIED, null),
			                                 CompareType.UNSTAGED, CompareType.UNSTAGED, true, CompareTypePolicy.PREFER_DEFINED,
			                                 new Preferences(new Formats(DateFormat.getDateInstance())));
		}

		@Override
		protected Markers resolveSelection(Object selection) {
			return Markers.EMPTY;
		}

		@Override
		protected void restoreState(Object selection, Object state) {
			// Ignores the saved state and re-applies the empty selection, so a restore only
			// triggers the normal selection handling.
			onSelectionChanged(resolveSelection(selection));
		}

		@Override
		protected boolean isIgnoredFile(Object selection) {
			return false;
		}

		@Override
		protected PathPrefix getLocation(Object selection) {
			return PathPrefix.of("f.txt");
		}
	}

	@AfterEach
	void close() {
		// Disposing the shell also disposes the form's widgets, which were created as its
		// children.
		shell.dispose();
	}

	/**
	 * The order of steps matters: the file must be modified before the form reads it, and
	 * createContent must build the text widgets before showChange fills them. pumpUntil waits
	 * because content can arrive through display events.
	 */
	private Form show() throws Exception {
		B04GitTestSupport.modifiedFile(dir);
		final Form form = new Form();
		form.createContent(new FormToolkit(), shell);
		form.showChange("f.txt", ScrollMode.TO_FIRST_CHANGE, () -> "text");
		SwtTestSupport.pumpUntil(form::hasContent);
		return form;
	}

	@Test
	void showsBothSidesOfAModifiedFileAndStagesTheSelectedHunk() throws Exception {
		final Form form = show();
		assertEquals("l1\nl2\nl3\nl4\nl5\nl6\nl7\nl8\nl9\nl10\n", form.getLeftText().getText());
		final StyledText right = form.getRightText();
		assertEquals("l1\nL2\nl3\nl4\nl5\nl6\nl7\nl8\nL9\nl10\n", right.getText());

		right.setSelection(right.getOffsetAtLine(1), right.getOffsetAtLine(2));
		form.stageSelection(form.changesState.getCurrent().getSide());
		final String staged = B04GitTestSupport.git(dir, "diff", "--cached");
		assertTrue(staged.contains("+L2") && !staged.contains("L9"));
		assertTrue(B04GitTestSupport.git(dir, "diff").contains("+L9"));
	}

	@Test
	void savesTheEditedRightSide() throws Exception {
		final Form form = show();
		// Replaces "l1", the first two characters, with "first". The save writes the right side to
		// f.txt but stages nothing, so the cached diff stays empty.
		form.getRightText().replaceTextRange(0, 2, "first");
		form.triggerSave(form.changesState.getCurrent().getSide(), true);
		assertEquals("first\nL2\nl3\nl4\nl5\nl6\nl7\nl8\nL9\nl10\n", Files.readString(dir.resolve("f.txt")));
		assertEquals("", B04GitTestSupport.git(dir, "diff", "--cached"));
	}
}
