/*
 * Checks that FileDiffer carries each line of file.txt back to the version that last changed it.
 * history() commits the given byte versions, then visits the commits from oldest to newest, diffs
 * each version's entry against the previous one and collects the DiffLines that access holds for
 * it. Index 0 of the returned list is the oldest version, and tests compare line texts and the
 * identity of line objects across versions.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B16LineHistoryTest {
  private static final UrlFactory FILE = UrlFactory.of("file.txt");

  @TempDir
  Path dir;

  private void commit(byte[] content) throws Exception {
    Files.write(dir.resolve("file.txt"), content);
    git(dir, "add", "file.txt");
    git(dir, "commit", "-q", "-m", "change");
  }

  private List<DiffLines> history(byte[]... versions) throws Exception {
    git(dir, "init", "-q", "-b", "main");
    for (byte[] content : versions) {
      commit(content);
    }
    final List<DiffLines> history = new ArrayList<>();
    // Opens the repository only after all commits exist, so every HEAD~i below resolves.
    try (GitRepository repository = GitRepository.open(dir, null, GitConfig.of(FS.DETECTED))) {
      final RepositoryAccess access = new RepositoryAccess(new Repository3(dir, ConfigFactory.getDefault()));
      final FileDiffer differ = new FileDiffer(access, repository, new LineSplitter());
      // null for the oldest version, so its lines have no earlier version to come from.
      FileEntry parent = null;
      // i counts down from versions.length - 1, so HEAD~i moves from the oldest commit to HEAD.
      for (int i = versions.length - 1; i >= 0; i--) {
        final CommitInfo commit = repository.getDefaultCommitInfo().read(CacheIds.parse(git(dir, "rev-parse", "HEAD~" + i)));
        final DiffResultPair<?, ?> blob = GitRepository.findFile(FILE, commit.getTreeId(), repository);
        final FileEntry entry = new FileEntry(new FileLocation(commit, FILE), (CommitId)blob.first, (EntryType)blob.second);
        // The diff runs before the lookup of entry.ref on the next line.
        differ.diff(parent, entry, true);
        history.add(access.find(entry.ref));
        parent = entry;
      }
    }
    return history;
  }

  private static List<DiffLines> origins(DiffLines version) {
    final List<DiffLines> origins = new ArrayList<>();
    for (DiffLine line : version.getLines()) {
      // Collects getEnd of each line; tests compare these with the version objects themselves.
      origins.add(line.getEnd());
    }
    return origins;
  }

  private static List<String> texts(DiffLines version) {
    final List<String> texts = new ArrayList<>();
    for (DiffLine line : version.getLines()) {
      texts.add(new String(line.getContent(), StandardCharsets.UTF_8));
    }
    return texts;
  }

  @Test
  void eachLineComesFromTheCommitThatLastChangedIt() throws Exception {
    final List<DiffLines> history = history("a\nb\nc\n".getBytes(StandardCharsets.UTF_8),
                                            "a\nB\nc\nd\n".getBytes(StandardCharsets.UTF_8),
                                            "x\na\nB\nd\n".getBytes(StandardCharsets.UTF_8));
    final DiffLines first = history.get(0);
    final DiffLines second = history.get(1);
    final DiffLines third = history.get(2);

    assertEquals(List.of("x\n", "a\n", "B\n", "d\n"), texts(third));
    // Trace: "x" is new in the third version, "a" dates from the first, and "B" and "d" were both
    // introduced in the second.
    assertEquals(List.of(third, first, second, second), origins(third));
    // An unchanged line is the same object in every later version, not a copy.
    assertSame(first.lineAt(0), third.lineAt(1));
    assertSame(second.lineAt(1), third.lineAt(2));
    // For the line "B", which replaced "b", getFlags is the first version and getOwner is the
    // replaced line.
    assertSame(first, second.lineAt(1).getFlags());
    assertSame(first.lineAt(1), second.lineAt(1).getOwner());
  }

  @Test
  void aByteOrderMarkOrLineBreakChangeKeepsTheLineOrigin() throws Exception {
    // Adds a byte order mark and a CRLF to the first line only.
    final byte[] withBom = "\uFEFFa\r\nb\n".getBytes(StandardCharsets.UTF_8);
    final List<DiffLines> history = history("a\nb\n".getBytes(StandardCharsets.UTF_8), withBom);
    final DiffLines first = history.get(0);
    final DiffLines second = history.get(1);

    // The byte order mark is absent from the line text, but the CRLF is kept.
    assertEquals(List.of("a\r\n", "b\n"), texts(second));
    assertEquals(List.of(first, first), origins(second));
    // The re-encoded line is a new object, yet getStart still points at the first version's line,
    // so its origin stays the first version.
    assertNotSame(first.lineAt(0), second.lineAt(0));
    assertSame(first.lineAt(0), second.lineAt(0).getStart());
    assertSame(first.lineAt(1), second.lineAt(1));
  }
}
