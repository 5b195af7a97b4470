/*
 * Exercises GitRepository and RefFilter on a real repository built by git commands in a temporary
 * directory. One test sets refLimit regex options in the git config and compares the refs loaded
 * with limits on and off, covering annotated versus lightweight tags and a detached HEAD. The
 * other writes and reads blobs, commits, refs and reflogs through the static helpers. Each block
 * opens the repository with try-with-resources, and the ref test reopens it after the checkout so
 * the new HEAD is read.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.jgit.util.FS;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B15GitRepositoryTest {
  /**
   * Reads a whole stream into a byte array, turning IOException into GitException; the readers
   * return its result as Object, hence the byte[] casts below.
   */
  private static final ThrowingStreamConsumer BYTES = stream -> {
    try {
      return stream.readAllBytes();
    } catch (IOException e) {
      throw new GitException(e);
    }
  };

  @TempDir
  Path dir;

  private GitRepository open() throws Exception {
    return GitRepository.open(dir, null, GitConfig.of(FS.DETECTED));
  }

  @Test
  void refFilterAppliesRegexLimitsAndReadsAnnotatedTags() throws Exception {
    B04GitTestSupport.repoWithCommits(dir, 2);
    git(dir, "branch", "feature");
    git(dir, "tag", "-a", "-m", "release one", "v1.0", "HEAD~1");
    git(dir, "tag", "lw");
    git(dir, "update-ref", "refs/remotes/origin/keep", "HEAD");
    git(dir, "update-ref", "refs/remotes/origin/drop", "HEAD");
    git(dir, "config", "norterex.refLimit.tagIncludeRegEx", "v1\\..*");
    // The include pattern keeps v1.0 even though this exclude matches every tag; lw matches no
    // include and is dropped, as the assertions show.
    git(dir, "config", "norterex.refLimit.tagExcludeRegEx", ".*");
    // Drops origin/drop while origin/keep passes.
    git(dir, "config", "norterex.refLimit.remoteBranchExcludeRegEx", "origin/d.*");
    final String head = git(dir, "rev-parse", "HEAD");
    final String first = git(dir, "rev-parse", "HEAD~1");

    try (GitRepository repository = open()) {
      // true applies the refLimit options; false, below, loads every ref.
      final RefFilter limited = RefFilter.load(repository, true);
      assertTrue(limited.getRefNames().containsAll(List.of(RefName.of("refs/heads/main"), RefName.of("refs/heads/feature"), RefName.of("refs/tags/v1.0"), RefName.of("refs/remotes/origin/keep"), RefName.HEAD)));
      assertFalse(limited.getRefNames().contains(RefName.of("refs/tags/lw")));
      assertFalse(limited.getRefNames().contains(RefName.of("refs/remotes/origin/drop")));
      // The annotated tag resolves to the commit it points at, HEAD~1.
      assertEquals(first, limited.getCommit(RefName.of("refs/tags/v1.0")).getHash());
      assertEquals("release one\n", limited.getTag(RefName.of("refs/tags/v1.0")).getMessage());
      assertEquals(RefName.of("refs/heads/main"), limited.getCurrentBranch());
      assertEquals(head, limited.getCurrentCommit().getHash());
      assertEquals(RefName.of("refs/heads/master"), limited.getRefName());

      final RefFilter all = RefFilter.load(repository, false);
      assertTrue(all.getRefNames().containsAll(List.of(RefName.of("refs/tags/lw"), RefName.of("refs/remotes/origin/drop"))));
      // A lightweight tag has no tag object, so getTag and readTag give null, as readTag does for
      // a branch.
      assertNull(all.getTag(RefName.of("refs/tags/lw")));
      assertNull(RefFilter.readTag(RefName.of("refs/tags/lw"), repository));
      assertNull(RefFilter.readTag(RefName.of("refs/heads/main"), repository));
      assertNotNull(RefFilter.readTag(RefName.of("refs/tags/v1.0"), repository));
    }

    // Detaching HEAD leaves no current branch, while HEAD still resolves to the checked-out
    // commit.
    git(dir, "checkout", "-q", "--detach", "HEAD~1");
    try (GitRepository repository = open()) {
      final RefFilter detached = RefFilter.load(repository, false);
      assertNull(detached.getCurrentBranch());
      assertEquals(first, detached.getCommit(RefName.HEAD).getHash());
    }
  }

  @Test
  void writesAndReadsObjectsCommitsRefsAndReflogs() throws Exception {
    B04GitTestSupport.repoWithCommits(dir, 2);
    final String head = git(dir, "rev-parse", "HEAD");
    final String first = git(dir, "rev-parse", "HEAD~1");

    try (GitRepository repository = open()) {
      // The branch's reflog lists both commits that repoWithCommits made.
      final List<CommitId> reflogIds = GitRepository.getReflogIds(RefName.of("refs/heads/main"), repository);
      assertTrue(reflogIds.contains(CacheIds.parse(first)) && reflogIds.contains(CacheIds.parse(head)));

      final CommitId blob = GitRepository.writeBlob("hello\n".getBytes(StandardCharsets.UTF_8), repository);
      // The blob read back matches the written bytes exactly.
      assertArrayEquals("hello\n".getBytes(StandardCharsets.UTF_8), (byte[]) GitRepository.readBlobRequired(repository, blob, BYTES));
      assertFalse(GitRepository.isBinaryBlob(blob, repository));

      final CommitInfo headInfo = repository.getCommitInfo(CacheIds.parse(head));
      assertEquals("commit 1", headInfo.getSubject());
      assertEquals(List.of(CacheIds.parse(first)), headInfo.getParentIds());
      // readFile looks a path up in a tree; a missing path gives null, while readFileRequired
      // throws.
      assertEquals("content 1", new String((byte[]) GitRepository.readFile(UrlFactory.of("file.txt"), headInfo.getTreeId(), repository, BYTES), StandardCharsets.UTF_8));
      assertNull(GitRepository.readFile(UrlFactory.of("missing.txt"), headInfo.getTreeId(), repository, BYTES));
      assertThrows(GitException.class, () -> GitRepository.readFileRequired(UrlFactory.of("missing.txt"), headInfo.getTreeId(), repository, BYTES));

      // New commit on top of HEAD reusing its tree, with the default person as both author and
      // committer.
      final CommitId commit = GitRepository.createCommit(headInfo.getTreeId(), List.of(CacheIds.parse(head)), GitRepository.getDefaultPerson(repository), GitRepository.getDefaultPerson(repository), "made here", repository);
      repository.updateRef(RefName.of("refs/heads/made"), commit, "test");
      assertEquals(commit, repository.resolveRevision(RefName.of("refs/heads/made")));
      // The new commit is expected at index 1 of the reflog id list.
      assertEquals(commit, GitRepository.getReflogIds(RefName.of("refs/heads/made"), repository).get(1));
      // A CommitIdSpec resolves to its own id.
      assertEquals(CacheIds.parse(head), repository.resolveRevision(new CommitIdSpec(CacheIds.parse(head))));
      repository.deleteRef(RefName.of("refs/heads/made"));
      // Resolving a deleted ref gives null rather than throwing.
      assertNull(repository.resolveRevision(RefName.of("refs/heads/made")));

      // An id with no object: readBlob throws with a message naming the id and no details.
      final GitException missing = assertThrows(GitException.class, () -> GitRepository.readBlob(repository, CacheIds.parse("0123456789012345678901234567890123456789"), BYTES));
      assertEquals("Missing blob 0123456789012345678901234567890123456789", missing.getMessage());
      assertNull(missing.getDetails());

      // Called from a pool thread, the repository fails with IllegalStateException, which the
      // future wraps in ExecutionException.
      final ExecutionException otherThread = assertThrows(ExecutionException.class, () -> CompletableFuture.supplyAsync(repository::getHeadCommitId).get());
      assertTrue(otherThread.getCause() instanceof IllegalStateException);
    }
  }
}
