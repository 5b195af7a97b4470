/*
 * Checks startup settings stored in a config node. A fresh node prefers the log window and reopens
 * the last repositories, while a new instance on a node where reopening was set to false no longer
 * prefers the log window.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartupSettingsTest {

	@Test
	void logWindowIsPreferredOnlyUntilReopenOptionIsStored() {
		ConfigNode config = new ConfigNode();
		StartupSettings first = new StartupSettings(config);
		assertTrue(first.isPreferLogWindow());
		assertTrue(first.isReopenLastUsedRepositories());
		assertFalse(first.isPreferLogWindowAuto());

		first.setReopenLastUsedRepositories(false);
		first.setShowWelcomeDialog(false);

		StartupSettings second = new StartupSettings(config);
		assertFalse(second.isPreferLogWindow());
		assertFalse(second.isReopenLastUsedRepositories());
		// The welcome-dialog flag is stored too and reads back false.
		assertFalse(second.isShowWelcomeDialog());
	}
}
