/*
 * Checks how FileCompletionProvider completes the path word before the caret from a fixed list of
 * three working-tree files, one of them renamed. Also checks how a system property caps the number
 * of results.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FileCompletionProviderTest {
	/**
	 * The App.java entry carries a rename from src/Old.java.
	 */
	private final FileCompletionProvider provider = new FileCompletionProvider(true, () -> List.of(
			new WorkingTreeFile("src/Main.java", null),
			new WorkingTreeFile("src/main/App.java", new RenameInfo("src/Old.java", 90)),
			new WorkingTreeFile("README.md", null)));

	private static List<String> paths(CompletionResult result) {
		return (List<String>) result.getItems().stream().map(Object::toString).collect(Collectors.toList());
	}

	@AfterEach
	void clearLimit() {
		// System properties are shared by the whole JVM, so the cap is cleared after each test.
		System.clearProperty("commit.fileCompletion.maxEntries");
	}

	@Test
	void completesWordBeforeCaretIgnoringCase() {
		// Only the word after the parenthesis counts and case is ignored, so src/MAIN matches both
		// src files but not README.md.
		CompletionResult result = provider.complete("Fixes (src/MAIN");
		assertEquals(List.of("src/Main.java", "src/main/App.java"), paths(result));
		assertNull(result.getSelectedItem());
		// A word naming the old path of a rename selects that renamed entry.
		assertEquals("src/Old.java", provider.complete("see\n/src/Old.java").getSelectedItem().getPath());
		// No match gives null, not an empty result.
		assertNull(provider.complete("docs/"));
	}

	@Test
	void limitsEntriesToMaxEntries() {
		System.setProperty("commit.fileCompletion.maxEntries", "2");
		assertEquals(2, provider.complete("src").getItems().size());
	}
}
