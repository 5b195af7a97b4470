/*
 * Tests the privacy settings page: how `loadFrom` and `saveTo` pass values through its checkboxes,
 * how a system property forces crash footprints on, and how the Clear Cache button depends on the
 * `gravatarCheckbox` and empties the cache directory. Every test gets a new shell, which is
 * disposed afterwards. Both system properties are cleared after each test so they cannot leak into
 * later tests.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B11PrivacyPageTest {
	/**
	 * A field initializer, so each test instance gets its own shell on the default display.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
		System.clearProperty("privacy.crashFootprints.required");
		System.clearProperty("norterex.config.dir");
	}

	@Test
	void settingsGoThroughTheCheckBoxes() {
		UsageStatisticsPage page = new UsageStatisticsPage(null, false, new UsageStatistics(Path.of("stats")));
		page.createControl(shell);
		PrivacySettings loaded = new PrivacySettings(new ConfigNode());
		loaded.getGravatarSettings().setEnabled(true);
		loaded.setSendUsageStatistics(true);
		page.loadFrom(loaded);

		PrivacySettings saved = new PrivacySettings(new ConfigNode());
		saved.setSendCrashFootprints(true);
		// `saved` starts with crash footprints on, but `saveTo` writes the checkbox value, which
		// was loaded as off.
		page.saveTo(saved);
		assertTrue(saved.getGravatarSettings().isEnabled());
		assertFalse(saved.isSendCrashFootprints());
		assertTrue(saved.isSendUsageStatistics());
	}

	@Test
	void requiredCrashFootprintsCantBeTurnedOff() {
		// Set before the page is constructed and its content built, so it is in place when the
		// page reads it.
		System.setProperty("privacy.crashFootprints.required", "true");
		UsageStatisticsPage page = new UsageStatisticsPage(null, true, new UsageStatistics(Path.of("stats")));
		page.createContent(shell);
		PrivacySettings saved = new PrivacySettings(new ConfigNode());
		page.saveTo(saved);
		// The fresh settings default to off, yet crash footprints come out on because they are
		// required.
		assertTrue(saved.isSendCrashFootprints());
	}

	@Test
	void clearCacheIsEnabledWithGravatarOnlyAndEmptiesTheCacheDirectory(@TempDir Path dir) throws Exception {
		// Redirects the config directory into the temp directory, so the cache cleared below lives
		// there.
		System.setProperty("norterex.config.dir", dir.toString());
		// The file sits in a subdirectory, so an empty listing afterwards also proves
		// subdirectories are removed.
		Files.createDirectories(dir.resolve("cache").resolve("a")).resolve("x.png").toFile().createNewFile();
		UsageStatisticsPage page = new UsageStatisticsPage(new Session(), true, new UsageStatistics(Path.of("stats")));
		page.createContent(shell);
		Button clear = null;
		// Only direct children of the shell are searched for the button.
		for (Control control : shell.getChildren()) {
			if (control instanceof Button && "Clear Cache".equals(((Button) control).getText())) {
				clear = (Button) control;
			}
		}
		assertFalse(clear.isEnabled());
		page.gravatarCheckbox.setSelected(true);
		((Button) page.gravatarCheckbox.getControl()).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertTrue(clear.isEnabled());
		clear.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		// The cache directory itself must remain, with nothing left inside it.
		assertEquals(0, dir.resolve("cache").toFile().list().length);
	}
}
