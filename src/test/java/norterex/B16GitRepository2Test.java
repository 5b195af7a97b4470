/*
 * Runs GitRepository2 against repositories built with the git command line: finding the admin
 * directory of normal, linked-worktree and bare repositories, reading a .git file, resolving
 * commits, paths and index gitlinks, detecting merges, locks and squash messages, and reading
 * core.autocrlf. Static lookups are called directly, while instance queries go through open(),
 * which uses default collaborators. Each repository opened in the later tests is closed at their
 * end.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B16GitRepository2Test {
  @TempDir
  Path tmp;

  private GitRepository2 open(Path dir) {
    // Builds an instance with default config, index reader and process command so the tests depend
    // only on the directory.
    return new GitRepository2(dir, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
  }

  @Test
  void findsAdminDirectoriesOfWorkTreesLinkedWorkTreesAndBareRepositories() throws Exception {
    final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
    final Path deep = Files.createDirectories(repo.resolve("a/b"));
    // Creates tmp/linked, whose .git is a file that points into repo/.git/worktrees/linked.
    git(repo, "worktree", "add", "-q", "../linked");
    // Run from tmp so that the relative "repo" names the source of the bare clone.
    git(tmp, "clone", "-q", "--bare", "repo", "bare.git");
    final Path plain = Files.createDirectories(tmp.resolve("plain"));

    assertEquals(repo.resolve(".git"), GitRepository2.resolveAdminDir(repo));
    // Starting two levels below the root, the lookup walks up to repo.
    assertEquals(repo, GitRepository2.findWorkingTree(deep, GitConfig.DEFAULT));
    assertEquals(repo, GitRepository2.findValidWorkingTree(deep, GitConfig.DEFAULT));
    // Both sides go through toRealPath, so a symlinked temp directory does not make the same
    // location compare unequal.
    assertEquals(repo.resolve(".git/worktrees/linked").toRealPath(), GitRepository2.resolveAdminDir(tmp.resolve("linked")).toRealPath());
    assertTrue(GitRepository2.isValidRepository(tmp.resolve("linked"), GitConfig.DEFAULT));
    assertEquals(tmp.resolve("bare.git"), GitRepository2.resolveAdminDir(tmp.resolve("bare.git")));
    // A bare directory is itself the admin area; a work tree root is not, because its admin area
    // lives in .git.
    assertTrue(GitRepository2.hasAdminArea(tmp.resolve("bare.git")));
    assertFalse(GitRepository2.hasAdminArea(repo));
    assertTrue(open(tmp.resolve("bare.git")).isEmptyOrBare());

    // A directory with no git data at all throws instead of returning a path.
    assertThrows(GitException.class, () -> GitRepository2.resolveAdminDir(plain));
    assertFalse(GitRepository2.isRepositoryAt(plain, GitConfig.DEFAULT));
    assertFalse(open(plain).isValid());
  }

  @Test
  void gitDirFileIsReadQuotedOrRelative() throws Exception {
    final Path file = tmp.resolve(".git");
    // The quoted value contains a space and is resolved against the directory of the .git file:
    // tmp/../some where/.git.
    Files.writeString(file, "gitdir: \"../some where/.git\"\n");
    assertEquals(tmp.getParent().resolve("some where/.git"), GitRepository2.readGitDirFile(file));
    Files.writeString(file, "not a gitdir line\n");
    // A line without the gitdir prefix yields null rather than an exception.
    assertNull(GitRepository2.readGitDirFile(file));
  }

  @Test
  void resolvesCommitsPathsAndSubmoduleCommitsOfTheIndex() throws Exception {
    final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
    final String head = git(repo, "rev-parse", "HEAD");
    final String first = git(repo, "rev-parse", "HEAD~1");
    // Adds a gitlink entry (mode 160000) named sub that points at the first commit, in the index
    // only.
    git(repo, "update-index", "--add", "--cacheinfo", "160000," + first + ",sub");

    final GitRepository2 repository = open(repo);
    assertEquals(head, repository.requireHead().getHash());
    assertEquals(head, repository.resolveCommit(RefName.of("refs/heads/main")).getHash());
    // An abbreviated 10-character prefix resolves to the full commit.
    assertEquals(first, repository.resolveCommitName(first.substring(0, 10)).getHash());
    assertTrue(repository.hasCommit(CacheIds.parse(first)));
    // Forty hex digits that name no object in this repository.
    assertFalse(repository.hasCommit(CacheIds.parse("0123456789012345678901234567890123456789")));
    assertEquals(first, repository.getSubmoduleCommit(UrlFactory.of("sub")).getHash());
    // file.txt is an ordinary blob, not a gitlink, so there is no submodule commit.
    assertNull(repository.getSubmoduleCommit(UrlFactory.of("file.txt")));
    assertEquals(UrlFactory.of("file.txt"), repository.resolvePathAt(UrlFactory.of("file.txt"), RefName.HEAD));
    // A path absent from HEAD's tree throws.
    assertThrows(GitException.class, () -> repository.resolvePathAt(UrlFactory.of("missing.txt"), RefName.HEAD));
    assertFalse(repository.isEmpty());
    repository.close();
  }

  @Test
  void mergeStateMessagesAndLocksAreDetected() throws Exception {
    final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
    // file.txt is changed differently on other and on main, so the later merge conflicts.
    git(repo, "checkout", "-q", "-b", "other");
    Files.writeString(repo.resolve("file.txt"), "theirs");
    git(repo, "commit", "-q", "-am", "theirs");
    git(repo, "checkout", "-q", "main");
    Files.writeString(repo.resolve("file.txt"), "ours");
    git(repo, "commit", "-q", "-am", "ours");

    final GitRepository2 repository = open(repo);
    assertFalse(repository.isMerging());
    assertFalse(GitRepository2.hasOperationInProgress(repo, true, GitConfig.DEFAULT));
    repository.setSquashMessage("first\nsecond");
    assertEquals("first\nsecond", repository.getSquashMessage());
    // Setting null clears the message, and reading it afterwards returns null.
    repository.setSquashMessage(null);
    assertNull(repository.getSquashMessage());

    // The conflicting merge fails and leaves the repository mid-merge.
    assertThrows(Exception.class, () -> git(repo, "merge", "other"));
    assertTrue(repository.isMerging());
    assertTrue(GitRepository2.hasOperationInProgress(repo, true, GitConfig.DEFAULT));
    // During the merge the commit head is still main.
    assertEquals(RefName.of("refs/heads/main"), repository.getCommitHead());
    assertTrue(repository.getMergeMessage().startsWith("Merge branch 'other'"));

    git(repo, "merge", "--abort");
    // After the abort, a bare index.lock file alone is enough for a positive result with the flag
    // false.
    Files.createFile(repo.resolve(".git/index.lock"));
    assertTrue(GitRepository2.hasOperationInProgress(repo, false, GitConfig.DEFAULT));
    repository.close();
  }

  @Test
  void autoCrlfCountsTrueAndInput() throws Exception {
    final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
    final GitRepository2 unset = open(repo);
    // With core.autocrlf unset, the result is false.
    assertFalse(GitRepository2.getAutoCrlf(unset.getRepository()));
    unset.close();
    git(repo, "config", "core.autocrlf", "input");
    final GitRepository2 input = open(repo);
    // "input" counts as enabled, the same as true.
    assertTrue(GitRepository2.getAutoCrlf(input.getRepository()));
    input.close();
  }
}
