/*
 * Checks when the ignored, unchanged and subdirectories toggles are enabled and what they write to
 * ViewOptions. After each change to the options, listeners.fire lets the toggles re-evaluate.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FileVisibilityToggleTest {

	@Test
	void ignoredToggleAppliesToWorkTreeOfIndexOnlyAndSetsOption() {
		ViewOptions options = new ViewOptions();
		Listeners listeners = new Listeners();
		CheckableAction toggle = FileVisibilityToggle.createIgnoredToggle(options, listeners);
		// The toggle is disabled on fresh options.
		assertFalse(toggle.isEnabled());

		options.setSource(Source.INDEX);
		options.setSelection(new Selection(true));
		// The source is the index and the selection is built with true, so the toggle turns on.
		listeners.fire(options);
		assertTrue(toggle.isEnabled());

		options.setSelection(new Selection(false));
		listeners.fire(options);
		assertFalse(toggle.isEnabled());

		toggle.setChecked(true);
		// onToggle copies the checked state into showIgnored.
		toggle.onToggle();
		assertTrue(options.isShowIgnored());
	}

	@Test
	void unchangedToggleAppliesToCommits() {
		ViewOptions options = new ViewOptions();
		Listeners listeners = new Listeners();
		CheckableAction toggle = FileVisibilityToggle.createUnchangedToggle(options, listeners);
		// A commit source enables the unchanged toggle.
		options.setSource(new CommitIdSource(CacheIds.parse("0123456789012345678901234567890123456789")));
		listeners.fire(options);
		assertTrue(toggle.isEnabled());
	}

	@Test
	void subdirectoriesToggleFlipsOption() {
		ViewOptions options = new ViewOptions();
		Listeners listeners = new Listeners();
		SubdirectoriesToggle toggle = new SubdirectoriesToggle(options, listeners);
		// It starts checked, matching the option's initial true, and one toggle turns both off.
		assertTrue(toggle.isChecked());
		toggle.onToggle();
		assertFalse(options.isSubdirectories());
		assertFalse(toggle.isChecked());
	}
}
