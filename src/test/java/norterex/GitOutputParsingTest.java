/*
 * Checks three parsers of git-related text. The first feeds a dry-run collector, line by line,
 * with the real output of `git clean --dry-run -d` run in a temporary repository. The second
 * rebuilds a subtree origin from the trailer lines of a subtree merge message. The third checks
 * the bounds of a change range. Only the first test runs git; the other two work on strings and
 * parsed ids alone.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GitOutputParsingTest {
	/**
	 * Two distinct 40-digit hex ids; SPLIT is used both in the message subject and in the split
	 * trailer, and MAINLINE only in the mainline trailer.
	 */
	private static final String MAINLINE = "0123456789abcdef0123456789abcdef01234567";
	private static final String SPLIT = "89abcdef0123456789abcdef0123456789abcdef";

	@Test
	void dryRunCollectsPathsGitCleanWouldRemove(@TempDir Path dir) throws Exception {
		git(dir, "init", "-q");
		Files.writeString(dir.resolve("untracked.txt"), "x");
		Files.createDirectories(dir.resolve("build"));
		Files.writeString(dir.resolve("build/out.o"), "x");

		List<String> reported = new ArrayList<>();
		DryRunCollector collector = new DryRunCollector(new Reporter() {
			@Override
			public void report(String message) {
				reported.add(message);
			}
		});
		// A dry run only prints "Would remove" lines and deletes nothing, which the last assertion
		// confirms. The expected order, build/ before untracked.txt, follows the order in which
		// git prints them.
		for (String line : git(dir, "clean", "--dry-run", "-d").split("\n")) {
			collector.onOutput(line);
		}
		// A line without the "Would remove " prefix still reaches the reporter but adds no path,
		// so the reporter sees every line while removedPaths keeps only the prefixed ones.
		collector.onOutput("warning: something else");

		assertEquals(List.of("build/", "untracked.txt"), collector.removedPaths);
		assertEquals(List.of("Would remove build/", "Would remove untracked.txt", "warning: something else"), reported);
		assertTrue(Files.exists(dir.resolve("untracked.txt")));
	}

	@Test
	void subtreeOriginReadFromMergeMessage() {
		CommitId merge = CacheIds.parse("fedcba9876543210fedcba9876543210fedcba98");
		// The trailers are separated by CRLF line ends, and the expected values show they are
		// still read without a trailing carriage return.
		String message = "Add 'lib/' from commit '" + SPLIT + "'\r\n\r\ngit-subtree-dir: lib/util\r\ngit-subtree-mainline: " + MAINLINE + "\r\ngit-subtree-split: " + SPLIT + "\r\n";
		SubtreeOrigin origin = SubtreeOrigin.parse(merge, message);
		assertNotNull(origin);
		assertEquals(UrlFactory.of("lib/util"), origin.getPrefix());
		assertEquals(MAINLINE, origin.getMainline().getHash());
		assertEquals(SPLIT, origin.getSubtree().getHash());
		assertEquals(SubtreeOrigin.create(merge, CacheIds.parse(MAINLINE), CacheIds.parse(SPLIT), UrlFactory.of("lib/util")), origin);

		// A message with no subtree trailers gives null. So does one whose mainline value, 1234,
		// is not a full commit id.
		assertNull(SubtreeOrigin.parse(merge, "Merge branch 'x'"));
		assertNull(SubtreeOrigin.parse(merge, "git-subtree-dir: lib\ngit-subtree-mainline: 1234\ngit-subtree-split: " + SPLIT));
	}

	@Test
	void changeRangeRejectsCurrentOutsideRange() {
		CommitId commit = CacheIds.parse(MAINLINE);
		// With the bounds 3 and 5, a current value of 6 is accepted, while 2 and 7 make the
		// constructor throw IllegalStateException.
		ChangeRange range = new ChangeRange(UrlFactory.of("a.txt"), commit, 3, 5, 6);
		assertEquals(new FileLocation(commit, UrlFactory.of("a.txt")), range.toLocation());
		assertThrows(IllegalStateException.class, () -> new ChangeRange(UrlFactory.of("a.txt"), commit, 3, 5, 2));
		assertThrows(IllegalStateException.class, () -> new ChangeRange(UrlFactory.of("a.txt"), commit, 3, 5, 7));
	}
}
