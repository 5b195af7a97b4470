/*
 * Checks that CloneHistory keeps up to ten recent clone URLs, newest first, and persists them
 * through a PreferenceStore. It also reads a list stored as newline-separated text and remembers
 * the last clone and open paths.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CloneHistoryTest {
	/**
	 * A fresh preferences node for each instance, removed after each test so runs leave nothing
	 * behind.
	 */
	private final Preferences node = Preferences.userRoot().node("norterex-test-" + System.nanoTime());

	@AfterEach
	void removeNode() throws Exception {
		node.removeNode();
	}

	@Test
	void recentUrlsAreMostRecentFirstAndSurviveReload() {
		PreferenceStore preferences = new PreferenceStore(node);
		ConfigNode config = new ConfigNode();
		CloneHistory history = new CloneHistory(preferences, config);
		for (int i = 0; i < 12; i++) {
			history.addLastClonedUrl("https://host/r" + i);
		}
		// Re-adding r5 moves it to the front instead of adding a copy. With room for ten, the list
		// becomes r5, r11, r10, r9, r8, r7, r6, r4, r3, r2, dropping r1 and r0.
		history.addLastClonedUrl("https://host/r5");

		// A new CloneHistory on the same preferences shows that the list survives a reload.
		List<?> urls = new CloneHistory(preferences, config).getLastClonedUrls();
		assertEquals(10, urls.size());
		assertEquals("https://host/r5", urls.get(0));
		assertEquals("https://host/r11", urls.get(1));
		assertEquals("https://host/r2", urls.get(9));
	}

	@Test
	void urlsKeptInPreferencesAreTakenOverAndPathsAreRemembered() {
		PreferenceStore preferences = new PreferenceStore(node);
		// The trailing newline yields no empty entry.
		preferences.setString("lastClonedUrls", "https://a\nhttps://b\n");
		CloneHistory history = new CloneHistory(preferences, new ConfigNode());
		assertEquals(List.of("https://a", "https://b"), history.getLastClonedUrls());

		history.setLastClonedRepositoryPath(Path.of("/tmp/clone"));
		history.setLastRepositoryPath(Path.of("/tmp/open"));
		assertEquals(Path.of("/tmp/clone"), history.getLastClonedRepositoryPath());
		assertEquals(Path.of("/tmp/open"), history.getLastRepositoryPath());
	}
}
