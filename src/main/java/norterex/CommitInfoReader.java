/*
 * Turns commit ids into CommitInfo values by parsing them with one shared JGit RevWalk. read
 * checks the calling thread through the guard first and maps parse failures to GitException. It
 * copies the parents, tree, subject, author and committer into the result, then sets the full
 * message. tryRead wraps read and gives null on failure; resolve does the same as read.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads commits of a repository: their tree, parents, subject, author and committer.
 */
public final class CommitInfoReader {
  @NotNull
  private final TreeWalkFactory treeWalkFactory;
  @NotNull
  private final RevWalk revWalk;
  @NotNull
  private final ThreadGuard threadGuard;

  public CommitInfoReader(@NotNull TreeWalkFactory treeWalkFactory, @NotNull RevWalk revWalk, @NotNull WalkFlags walkFlags, @NotNull ThreadGuard threadGuard) {
    this.treeWalkFactory = treeWalkFactory;
    this.revWalk = revWalk;
    this.threadGuard = threadGuard;
    // Whether the walk keeps commit bodies comes from the walk flags and is set once, on the
    // shared walk.
    revWalk.setRetainBody(walkFlags.isRetainBody());
  }

  /**
   * Null if the commit can't be read.
   */
  @Nullable
  public static CommitInfo tryRead(@NotNull CommitInfoReader reader, @NotNull CommitId commitId) {
    try {
      return reader.read(commitId);
    } catch (GitException e) {
      // Any GitException, including a missing commit, becomes null.
      return null;
    }
  }

  @NotNull
  public TreeWalkFactory getTreeWalkFactory() {
    return treeWalkFactory;
  }

  @NotNull
  public CommitInfo resolve(@NotNull CommitId commitId) throws GitException {
    return read(commitId);
  }

  @NotNull
  public CommitInfo read(@NotNull CommitId commitId) throws GitException {
    // The RevWalk is shared and JGit walks must not be used from several threads at once, so the
    // thread is checked before any parse.
    threadGuard.checkThread();
    final RevCommit commit;
    try {
      commit = revWalk.parseCommit(CacheIds.toObjectId(commitId));
    } catch (MissingObjectException e) {
      // A missing commit gets a message naming its hash; other I/O errors and
      // IllegalArgumentException are wrapped as they are.
      throw new GitException("Commit " + commitId.getHash() + " not found.", e);
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
    final List<CommitId> parentIds = new ArrayList<>();
    for (RevCommit parent : commit.getParents()) {
      parentIds.add(CacheIds.of(parent));
    }
    final PersonIdent author = commit.getAuthorIdent();
    final PersonIdent committer = commit.getCommitterIdent();
    final UserRef authorRef = new UserRef(author.getName(), author.getEmailAddress());
    // The subject is JGit's short message. The email field holds the author's address, while the
    // author and the committer each get their own UserRef.
    final CommitInfo info = new CommitInfo(commit.name(), CacheIds.of(commit.getTree()), commit.getShortMessage(), parentIds,
                          new AuthorIdent(authorRef, author.getWhenAsInstant()), authorRef,
                          new UserRef(committer.getName(), committer.getEmailAddress()), author.getEmailAddress());
    // Set after construction, so getMessage returns the full message rather than the subject.
    info.setMessage(commit.getFullMessage());
    return info;
  }
}
