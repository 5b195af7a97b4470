/*
 * Tests check IndexStatusScanner against git's own status. The first builds a conflicted merge
 * plus staged, modified, deleted and untracked files. It then turns each file's index entry and
 * work tree state into a two-letter code shaped like git status --porcelain, and compares the
 * result with git's output. The second makes one entry racy by giving the index the file's
 * timestamp, sets autocrlf and marks a file assume-unchanged. It then contrasts the scanner from
 * create with one from createUnchecked that is set up by init.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B18StatusTest {
  @TempDir
  Path tmp;

  @Test
  void scansWorkingTreeAsGitStatusDoes() throws Exception {
    final Path dir = Files.createDirectories(tmp.resolve("repo"));
    git(dir, "init", "-q", "-b", "main");
    for (String name : List.of("clean.txt", "staged.txt", "modified.txt", "deleted.txt", "conflict.txt")) {
      Files.writeString(dir.resolve(name), "base of " + name + "\n");
    }
    git(dir, "add", ".");
    git(dir, "commit", "-q", "-m", "base");
    git(dir, "checkout", "-q", "-b", "side");
    Files.writeString(dir.resolve("conflict.txt"), "side\n");
    git(dir, "commit", "-q", "-am", "side");
    git(dir, "checkout", "-q", "main");
    Files.writeString(dir.resolve("conflict.txt"), "main\n");
    git(dir, "commit", "-q", "-am", "main");
    // git merge exits nonzero on the conflict, and the helper reports that as IOException.
    try {
      git(dir, "merge", "-q", "side");
    } catch (IOException expected) {
      // the merge stops at the conflict
    }
    Files.writeString(dir.resolve("staged.txt"), "staged change\n");
    git(dir, "add", "staged.txt");
    Files.writeString(dir.resolve("modified.txt"), "changed in the working tree\n");
    Files.delete(dir.resolve("deleted.txt"));
    Files.writeString(dir.resolve("untracked.txt"), "new\n");

    final Map<String, String> scanned = new TreeMap<>();
    try (GitRepository repository = GitRepository.open(dir, null, GitConfig.DEFAULT)) {
      // Timestamps are compared at nanosecond precision.
      final IndexStatusScanner scanner = IndexStatusScanner.create(IndexSource.read(repository), repository, GitConfig.DEFAULT, TimestampPrecision.nanos);
      for (String name : List.of("clean.txt", "staged.txt", "modified.txt", "deleted.txt", "conflict.txt", "untracked.txt")) {
        final UrlFactory path = UrlFactory.of(name);
        final WorkTreeEntry file = WorkTreeEntry.read(dir, path, FilterContext.of(new AttributeFile(), path));
        final IndexEntry entry = scanner.getEntry(path, false);
        final String state;
        // No index entry means untracked (??), and a conflicted entry gives UU.
        if (entry == null) {
          state = "??";
        } else if (IndexStatusScanner.classify(entry) == FileType.CONFLICT) {
          state = "UU";
        } else {
          // Otherwise the index letter comes from the entry's type, and the work tree letter is D
          // for a missing file, M for a modified one and a space for no change.
          final ModificationResult modification = scanner.getModification(entry, file, FilterContext.of(new AttributeFile(), path));
          state = IndexStatusScanner.classify(entry).getCode()
              + (!file.exists() ? "D" : modification != null && modification.isModified() ? "M" : " ");
        }
        // A clean file yields two spaces and is left out, as porcelain omits clean files.
        if (!state.isBlank()) {
          scanned.put(name, state);
        }
      }
    }

    final Map<String, String> expected = new TreeMap<>();
    for (String line : git(dir, "status", "--porcelain").split("\n")) {
      // Each porcelain line is two status letters, a space and the path, so the code is characters
      // 0 to 2 and the path starts at 3.
      expected.put(line.substring(3), line.substring(0, 2));
    }
    assertEquals(expected, scanned);
    assertEquals(Map.of("conflict.txt", "UU", "deleted.txt", " D", "modified.txt", " M", "staged.txt", "M ", "untracked.txt", "??"), scanned);
  }

  @Test
  void lineEndingOnlyChangesRacyEntriesAndAssumeUnchangedFiles() throws Exception {
    final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
    git(dir, "config", "core.autocrlf", "true");
    Files.writeString(dir.resolve("lines.txt"), "a\nb\n");
    Files.writeString(dir.resolve("assumed.txt"), "assumed\n");
    git(dir, "add", ".");
    git(dir, "commit", "-q", "-m", "more");
    git(dir, "update-index", "--assume-unchanged", "assumed.txt");
    Files.writeString(dir.resolve("assumed.txt"), "changed behind git's back\n");
    // lines.txt now differs from the index only by CRLF line endings.
    Files.writeString(dir.resolve("lines.txt"), "a\r\nb\r\n");
    final Path file = dir.resolve("file.txt");
    // An index no newer than file.txt makes that entry racy, meaning its stat data alone cannot
    // show it is unchanged.
    Files.setLastModifiedTime(dir.resolve(".git/index"), Files.getLastModifiedTime(file));

    try (GitRepository repository = GitRepository.open(dir, null, GitConfig.DEFAULT)) {
      final IndexSource source = IndexSource.read(repository);
      final IndexStatusScanner gitCompatible = IndexStatusScanner.create(source, repository, GitConfig.DEFAULT, TimestampPrecision.nanos);
      final IndexStatusScanner contentOnly = IndexStatusScanner.createUnchecked(source, repository, GitConfig.DEFAULT, TimestampPrecision.nanos);
      contentOnly.init(source.getIndexAccess(), false, false, false, repository);

      // For the racy entry, null is expected, and the scanner flags its stat data as outdated.
      assertNull(modification(gitCompatible, dir, "file.txt"));
      assertTrue(gitCompatible.isStatOutdated());
      // The line-ending-only change counts as modified for the git-compatible scanner but not for
      // the content-only one, and assume-unchanged does not hide assumed.txt's change.
      assertTrue(modification(gitCompatible, dir, "lines.txt").isModified());
      assertFalse(modification(contentOnly, dir, "lines.txt").isModified());
      assertTrue(modification(gitCompatible, dir, "assumed.txt").isModified());
    }
    assertEquals("M lines.txt", git(dir, "status", "--porcelain"));
  }

  /**
   * Looks up the index entry, reads the work tree file under the same filter context and asks the
   * scanner to compare them.
   */
  private static ModificationResult modification(IndexStatusScanner scanner, Path dir, String name) throws Exception {
    final UrlFactory path = UrlFactory.of(name);
    final FilterContext filters = FilterContext.of(new AttributeFile(), path);
    return scanner.getModification(scanner.getEntry(path, true), WorkTreeEntry.read(dir, path, filters), filters);
  }
}
