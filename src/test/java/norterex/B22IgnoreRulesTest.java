/*
 * Checks that IgnoreRules agrees with git check-ignore, and that LfsCache, LfsStatus and
 * IgnoreFilter read hand-written Git LFS pointer files. The first test lays out every ignore
 * source git uses (a core.excludesFile under a fake home, .git/info/exclude, and .gitignore files
 * at several levels), then compares the rules' verdicts with a fixed set and with git's own
 * answer. The second commits pointer text, changes some files in the work tree, and compares LFS
 * states before and after the object is placed in the local LFS store.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B22IgnoreRulesTest {
  @TempDir
  Path tmp;

  @Test
  void ignoresAsGitDoesWithFolderFilesInfoExcludeAndTheUsersExcludesFile() throws Exception {
    final Path home = Files.createDirectories(tmp.resolve("home"));
    final Path dir = Files.createDirectories(tmp.resolve("repo"));
    git(dir, "init", "-q", "-b", "main");
    // The tilde resolves against the home passed to GitConfig.of below and against HOME set in
    // checkIgnore, keeping both sides on the same file.
    git(dir, "config", "core.excludesFile", "~/global-ignore");
    Files.writeString(home.resolve("global-ignore"), "*.bak\n");
    Files.writeString(dir.resolve(".git/info/exclude"), "secret*\n");
    // build/ excludes the whole directory, and !keep.log re-includes one file the *.log rule would
    // catch.
    Files.writeString(dir.resolve(".gitignore"), "*.log\nbuild/\n!keep.log\n");
    Files.createDirectories(dir.resolve("sub/deeper"));
    // !debug.log re-includes only within sub, and the leading slash anchors local to sub, so
    // sub/local is ignored but sub/deeper/local is not.
    Files.writeString(dir.resolve("sub/.gitignore"), "!debug.log\n/local\n");
    Files.createDirectories(dir.resolve("build"));
    // This negation cannot take effect: git does not re-include a file whose parent directory is
    // excluded, so build/kept.txt stays ignored.
    Files.writeString(dir.resolve("build/.gitignore"), "!kept.txt\n");
    final List<String> files = List.of("a.log", "keep.log", "sub/debug.log", "sub/x.log", "sub/local", "sub/deeper/local",
        "build/kept.txt", "secret.txt", "notes.bak", "src/Main.java");
    for (String file : files) {
      Files.createDirectories(dir.resolve(file).getParent());
      Files.writeString(dir.resolve(file), file);
    }

    final GitRepository2 repository = new GitRepository2(dir, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
    // The tilde path must come out under the given home; the later arguments carry no other
    // setting this test relies on.
    final Path globalExcludes = StatusScanner.getGlobalExcludesFile(dir, repository.getConfig(), GitConfig.of(home.toString(), null, false));
    assertEquals(home.resolve("global-ignore"), globalExcludes);
    final IgnoreRules rules = IgnoreRules.create(dir, ExcludeMatcher.create(dir.resolve(".git/info/exclude"), globalExcludes, false), false);
    final Set<String> ignored = new TreeSet<>();
    for (String file : files) {
      // The second argument is false for these regular files and true for the build directory
      // checked below.
      if (rules.isIgnored(UrlFactory.of(file), false)) {
        ignored.add(file);
      }
    }
    // a.log and sub/x.log match *.log; keep.log and sub/debug.log are negated; sub/local matches
    // the anchored rule; build/kept.txt sits in an excluded directory; secret.txt comes from
    // info/exclude; notes.bak from the global file; src/Main.java matches nothing.
    assertEquals(Set.of("a.log", "sub/x.log", "sub/local", "build/kept.txt", "secret.txt", "notes.bak"), ignored);
    assertEquals(checkIgnore(dir, home, files), ignored);
    assertTrue(rules.isIgnored(UrlFactory.of("build"), true));
  }

  @Test
  void readsLfsPointersAndTellsTheWorkTreeStateOfEachFile() throws Exception {
    final Path dir = Files.createDirectories(tmp.resolve("lfs"));
    git(dir, "init", "-q", "-b", "main");
    Files.writeString(dir.resolve(".gitattributes"), "*.bin filter=lfs lockable\n");
    final String content = "large content\n";
    // The pointer's oid is the lowercase hex SHA-256 of the real content, as the LFS pointer
    // format requires.
    final String oid = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
    // content is ASCII, so its char length equals its byte size for the size line.
    final String pointer = "version https://git-lfs.github.com/spec/v1\noid sha256:" + oid + "\nsize " + content.length() + "\n";
    // plain.txt gets the same pointer text, but .gitattributes marks only *.bin for LFS, so the
    // cache returns null for it.
    for (String name : List.of("pointer.bin", "smudged.bin", "changed.bin", "plain.txt")) {
      Files.writeString(dir.resolve(name), pointer);
    }
    git(dir, "add", ".");
    git(dir, "commit", "-q", "-m", "lfs");
    // smudged.bin now holds the real content behind the oid, and changed.bin holds content
    // matching no pointer.
    Files.writeString(dir.resolve("smudged.bin"), content);
    Files.writeString(dir.resolve("changed.bin"), "other " + content);

    final GitRepository2 repository = new GitRepository2(dir, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
    final LfsCache cache = LfsCache.fromRepository(repository);
    assertEquals(oid, cache.getPointer(UrlFactory.of("pointer.bin")).getOid());
    assertEquals(null, cache.getPointer(UrlFactory.of("plain.txt")));

    final GitIndex index = repository.getIndex();
    final IndexStatusScanner indexState = IndexStatusScanner.createUnchecked(index, repository.getRepository(), repository.getFileSystem(), TimestampPrecision.nanos);
    indexState.init(index.getSnapshot(), false, true, false, repository.getRepository());
    final TreeContext context = new TreeContext(dir, repository.getFileSystem(), repository.getConfig(), index);
    // No object is in the local LFS store yet, so the committed pointer is reported missing.
    assertEquals(LfsState.MISSING, LfsStatus.create(context, indexState, TreeSnapshot.create(context, true, repository::getFileSystem), false)
        .getFileState(UrlFactory.of("pointer.bin")).getState());
    // The store layout nests each object under its first two and next two hex characters, then the
    // full oid.
    final Path object = dir.resolve(".git/lfs/objects/" + oid.substring(0, 2) + "/" + oid.substring(2, 4) + "/" + oid);
    Files.createDirectories(object.getParent());
    Files.writeString(object, content);
    final LfsStatus status = LfsStatus.create(context, indexState, TreeSnapshot.create(context, true, repository::getFileSystem), false);
    assertEquals(LfsState.POINTER, status.getFileState(UrlFactory.of("pointer.bin")).getState());
    assertEquals(LfsState.NONE, status.getFileState(UrlFactory.of("smudged.bin")).getState());
    assertEquals(LfsState.CHANGED, status.getFileState(UrlFactory.of("changed.bin")).getState());
    // Three matches the number of *.bin files at the root.
    assertEquals(3, status.getChildren(UrlFactory.ROOT).size());
    // The test expects pointer.bin to match and plain.txt not to, in line with the lockable
    // attribute set on *.bin only.
    final IgnoreFilter lockable = new IgnoreFilter(dir, ExcludeRules.ofPath(dir));
    assertTrue(lockable.isIgnoredPath(UrlFactory.of("pointer.bin")));
    assertFalse(lockable.isIgnoredPath(UrlFactory.of("plain.txt")));
  }

  /**
   * HOME points at the test home and XDG_CONFIG_HOME is removed, so git reads the test's
   * global-ignore and not the running user's config. check-ignore prints only ignored paths, one
   * per line; its exit code is not checked, as it is nonzero when nothing matches.
   */
  private static Set<String> checkIgnore(Path dir, Path home, List<String> files) throws IOException, InterruptedException {
    final List<String> cmd = new ArrayList<>(List.of("git", "check-ignore"));
    cmd.addAll(files);
    final ProcessBuilder builder = new ProcessBuilder(cmd).directory(dir.toFile());
    builder.environment().put("HOME", home.toString());
    builder.environment().remove("XDG_CONFIG_HOME");
    final Process process = builder.start();
    // The output is read fully before waitFor, so the process cannot stall on a full pipe.
    final String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    process.waitFor();
    return new TreeSet<>(out.lines().toList());
  }
}
