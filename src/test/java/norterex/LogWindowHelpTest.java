/*
 * Three unrelated checks. The log window help writes a link offering to make the window the main
 * one, and the "help" action opens its file at its anchor. The Azure provider normalizes
 * whitespace in the name it is given. The default ref cache keeps nothing and rejects null.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogWindowHelpTest {
	@Test
	void helpOffersTheConfigureLinkAndShowsItsFile() {
		List<String> calls = new ArrayList<>();
		HelpCallback callback = new HelpCallback() {
			// Each call is recorded as "show file#anchor", so the file and anchor the help opens
			// are visible in the list.
			public void showHelp(String fileName, String anchor) { calls.add("show " + fileName + "#" + anchor); }
			public void topicChanged(HelpTopic topic) { calls.add("changed"); }
		};
		LogWindowHelp help = new LogWindowHelp("Log window", "log", "log.html", new HelpIcon(), callback, true, new HelpLocation(), null);
		OutputSink out = new OutputSink();
		help.addHelpContent(out);
		assertTrue(out.getPieces().contains(new OutputSink.Piece("Set Log window as main window", TextStyle.LINK)));
		// The "help" action shows the file and anchor given to the constructor and never calls
		// topicChanged.
		help.handleAction("help");
		assertEquals(List.of("show log.html#log"), calls);
	}

	@Test
	void azureProviderTakesCleanNameAndSettings() {
		AzureHostingProvider provider = new AzureHostingProvider(new ObjectIdEntry(1, 2, 3, 4, 5), new ProviderContext() {});
		HostingSettings settings = new HostingSettings();
		// Tabs, newlines and runs of spaces collapse to single spaces and the ends are trimmed, so
		// "  My\tAzure \n org " becomes "My Azure org".
		provider.apply(new CommitInfo("  My\tAzure \n org ", settings));
		assertEquals("My Azure org", provider.getDisplayName());
		assertEquals(settings, provider.getSettings());
	}

	@Test
	void defaultRefCacheKeepsNothingAndRejectsNull() {
		RefCache cache = RefCache.createDefault();
		Repository3 repo = new Repository3(java.nio.file.Path.of("/tmp/r"), ConfigFactory.getDefault());
		// The default cache accepts a store, but find still returns null afterwards.
		cache.store(repo, new StatusModel(java.util.Collections.emptySet(), 0));
		assertEquals(null, cache.find(repo));
		// A null repository raises IllegalArgumentException instead of just returning nothing.
		assertThrows(IllegalArgumentException.class, () -> cache.find(null));
	}
}
