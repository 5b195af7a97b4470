/*
 * Runs StatusScanner over real repositories and records what its ScanListener receives. scan
 * builds a scanner over the whole tree from the root, request wraps a freshly opened repository
 * and a git executable into a ScanRequest, and Recorder maps each reported path to its change kind
 * and entry. The first test covers each kind of work-tree change against the index; the second
 * covers a nested repository and a scanner asked to scan more than it was created for.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B22StatusScannerTest {
  @TempDir
  Path tmp;

  @Test
  void reportsTheWorkingTreeAgainstTheIndex() throws Exception {
    final Path dir = Files.createDirectories(tmp.resolve("repo"));
    git(dir, "init", "-q", "-b", "main");
    Files.writeString(dir.resolve(".gitignore"), "*.log\n");
    // src/gone is later removed as a whole, so Old.java is known only from the index, not from any
    // directory on disk.
    Files.createDirectories(dir.resolve("src/gone"));
    for (String name : List.of("clean.txt", "modified.txt", "deleted.txt", "src/Main.java", "src/gone/Old.java")) {
      Files.writeString(dir.resolve(name), "content of " + name + "\n");
    }
    git(dir, "add", ".");
    git(dir, "commit", "-q", "-m", "base");
    Files.writeString(dir.resolve("modified.txt"), "changed\n");
    Files.delete(dir.resolve("deleted.txt"));
    Files.delete(dir.resolve("src/gone/Old.java"));
    Files.delete(dir.resolve("src/gone"));
    Files.writeString(dir.resolve("untracked.txt"), "new\n");
    // Untracked and ignored by the *.log rule, so it must be reported as ignored rather than
    // untracked.
    Files.writeString(dir.resolve("src/build.log"), "log\n");

    final Recorder recorder = scan(dir);
    // Tracked files left alone, .gitignore included since it was committed, come back as
    // UNCHECKED; the rest each show one change kind.
    final Map<String, ChangeKind> expected = new TreeMap<>(Map.of(".gitignore", ChangeKind.UNCHECKED, "clean.txt", ChangeKind.UNCHECKED,
        "modified.txt", ChangeKind.MODIFIED, "deleted.txt", ChangeKind.DELETED, "src/Main.java", ChangeKind.UNCHECKED,
        "src/gone/Old.java", ChangeKind.DELETED, "untracked.txt", ChangeKind.UNTRACKED, "src/build.log", ChangeKind.IGNORED));
    assertEquals(expected, recorder.files);
    // A deleted file and an untracked file are told apart by their work-tree state as well as by
    // change kind.
    assertEquals(WorktreeState.MISSING, recorder.entries.get("deleted.txt").getWorkTreeState());
    assertEquals(WorktreeState.UNVERSIONED, recorder.entries.get("untracked.txt").getWorkTreeState());
  }

  @Test
  void leavesNestedRepositoriesAloneAndScansOnlyTheRangesItWasSetUpFor() throws Exception {
    final Path dir = Files.createDirectories(tmp.resolve("outer"));
    git(dir, "init", "-q", "-b", "main");
    Files.writeString(dir.resolve("a.txt"), "a\n");
    git(dir, "add", ".");
    git(dir, "commit", "-q", "-m", "base");
    final Path nested = Files.createDirectories(dir.resolve("nested"));
    git(nested, "init", "-q", "-b", "main");
    Files.writeString(nested.resolve("inner.txt"), "inner\n");
    git(nested, "add", ".");
    git(nested, "commit", "-q", "-m", "inner");

    final Recorder recorder = scan(dir);
    // Files inside the nested repository are not reported as changes of the outer one; only a.txt
    // is.
    assertEquals(Map.of("a.txt", ChangeKind.UNCHECKED), recorder.files);
    // The nested repository shows up once, through onStatus, as a status of its own.
    assertEquals(List.of("nested " + LfsState.MISSING), recorder.statuses);

    // The scanner is created for sub only, non-recursively, but is then asked to scan the root
    // recursively, which it rejects with IllegalStateException.
    final ScanDirs sub = new ScanDirs();
    sub.put(UrlFactory.of("sub"), PathState.FLAT);
    final ScanDirs root = new ScanDirs();
    root.put(UrlFactory.ROOT, PathState.RECURSIVE);
    final StatusScanner scanner = StatusScanner.create(sub, request(dir));
    assertThrows(IllegalStateException.class, () -> scanner.scanPaths(new ScanRanges(root.getDirectories(), false), new Recorder()));
  }

  @NotNull
  private static Recorder scan(@NotNull Path dir) {
    final ScanDirs dirs = new ScanDirs();
    dirs.put(UrlFactory.ROOT, PathState.RECURSIVE);
    final StatusScanner scanner = StatusScanner.create(dirs, request(dir), true, false);
    final Recorder recorder = new Recorder();
    scanner.scanPaths(new ScanRanges(dirs.getDirectories(), false), recorder);
    return recorder;
  }

  @NotNull
  private static ScanRequest request(@NotNull Path dir) {
    final GitRepository2 repository = new GitRepository2(dir, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
    // Uses a fixed git path and a callback that does nothing.
    final GitExecutable executable = new GitExecutable(Path.of("/usr/bin/git"), new DaemonExecutor(), ProcessHandle::new, git -> {
    });
    return new ScanRequest(repository, repository::getFileSystem, true, StatusConfig.of(repository.getConfig()), executable);
  }

  /**
   * Keys are path strings, so a later report for the same path replaces the earlier one; onEntry
   * results are not recorded.
   */
  private static final class Recorder extends ScanListener {
    final Map<String, ChangeKind> files = new TreeMap<>();
    final Map<String, ChangeEntry> entries = new TreeMap<>();
    final List<String> statuses = new ArrayList<>();

    @Override
    public void onChange(@NotNull ChangeEntry entry) {
      files.put(entry.getPath().getPath(), entry.getChangeKind().getKind());
      entries.put(entry.getPath().getPath(), entry);
    }

    @Override
    public void onEntry(@NotNull EntryResult entry, @NotNull PathState state) {
    }

    @Override
    public void onStatus(@NotNull StatusEntry entry) {
      statuses.add(entry.getPath() + " " + entry.getStatusKind());
    }
  }
}
