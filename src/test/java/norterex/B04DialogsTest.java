/*
 * Exercises three UI components on a real SWT shell: a submodule registration dialog whose
 * validator depends on the URLs it is given, a revision search options page that must keep
 * settings it does not show, and a git executable panel whose path getter checks the entered text.
 * Each test builds its component against the shell field. That shell is disposed after every test.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B04DialogsTest {
	@TempDir
	Path tmp;
	/**
	 * JUnit makes a new instance per test method by default, so each test gets a fresh shell.
	 * Creating it needs the default Display, so these tests need an environment that can open one.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void registerDialogRequiresAUrl() throws Exception {
		final SubmoduleRegisterDialog dialog = new SubmoduleRegisterDialog(List.of("https://example.com/a.git"), new ProgressMonitor(shell));
		// The content must be built before the validator is asked, since the validator reads the
		// editor that createContent makes.
		dialog.createContent(dialog.getShell());
		// With one candidate URL the editor is expected to start filled and valid, so okPressed
		// can record that URL as the selection.
		assertTrue(dialog.getEditorValidator().isValid());
		dialog.okPressed();
		assertEquals("https://example.com/a.git", dialog.getSelectedUrl());
	}

	@Test
	void registerDialogRefusesAnEmptyUrl() {
		final SubmoduleRegisterDialog dialog = new SubmoduleRegisterDialog(List.of(), new ProgressMonitor(shell));
		dialog.createContent(dialog.getShell());
		// With no candidates the editor stays empty and the validator must refuse it.
		assertFalse(dialog.getEditorValidator().isValid());
		// The @AfterEach hook disposes only the shell field, so the dialog's shell is disposed
		// here.
		dialog.getShell().dispose();
	}

	@Test
	void revisionSearchPageKeepsFieldsItDoesNotOffer() {
		// The page offers only the PRIMARY field flag, so SECONDARY is a setting it loads but
		// cannot show.
		final RevisionSearchOptionsPage page = new RevisionSearchOptionsPage(SearchFields.PRIMARY.getFlag(), new ProgressMonitor(shell));
		page.createControl(shell);
		final RevisionSearchSettings settings = new RevisionSearchSettings(new ConfigNode());
		settings.setSearchFields(SearchFields.PRIMARY.getFlag() | SearchFields.SECONDARY.getFlag());
		settings.setCompareWithWorkingTree(true);
		page.loadFrom(settings);
		final RevisionSearchSettings saved = new RevisionSearchSettings(new ConfigNode());
		saved.setSearchFields(SearchFields.SECONDARY.getFlag());
		saved.setShowChooserDialog(true);
		// The target starts with only SECONDARY and the chooser flag set. The page writes its
		// offered PRIMARY bit and leaves SECONDARY, giving PRIMARY|SECONDARY. It copies the
		// working tree flag, true, and the chooser flag, false.
		page.saveTo(saved);
		assertEquals(SearchFields.PRIMARY.getFlag() | SearchFields.SECONDARY.getFlag(), saved.getSearchFields());
		assertTrue(saved.isCompareWithWorkingTree());
		assertFalse(saved.isShowChooserDialog());
	}

	@Test
	void gitExecutablePathMustBeAnExistingFile() throws Exception {
		final GitExecutablePanel panel = new GitExecutablePanel(true);
		panel.createPanel("All files", new ProgressMonitor(shell), null, shell);
		final ComboEditor editor = (ComboEditor) panel.getEditorContext();
		// Before any text is entered the getter returns null instead of throwing.
		assertNull(panel.getPath());
		editor.getControl().setText(tmp.resolve("missing").toString());
		// A path that does not exist is refused.
		assertThrows(ValidationException.class, panel::getPath);
		editor.getControl().setText(tmp.toString());
		// An existing directory is refused as well, so only a regular file passes.
		assertThrows(ValidationException.class, panel::getPath);
		final Path git = Files.createFile(tmp.resolve("git"));
		editor.getControl().setText(git.toString());
		// The getter is expected to return the same Path as the file just created.
		assertEquals(git, assertDoesNotThrow(panel::getPath));
	}
}
