/*
 * Wraps one commit graph node as a Log item for a repository root, answering identity, author,
 * date, branch and main-line questions from the node. The constructor rejects nodes without a
 * commit id or record, which the getters that cast through Check.notNull rely on; getLabel and
 * getCommitObject build on getCommitId and getCommit.
 */
package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitEntry implements LogCommitItem, EntryNode {

  private final GraphNode commit;
  private final RepoState root;

  public CommitEntry(GraphNode commit, RepoState root) {
    Check.notNull(commit.getCommitId());
    Check.isTrue(commit.getRecord() != null);
    this.commit = commit;
    this.root = root;
  }

  @Override
  public CommitRange getRange() {
    return new CommitRange(commit.getDisplayNode(), commit.getRangeEnd());
  }

  @Override
  public CommitId getCommitId() {
    return (CommitId) Check.notNull(commit.getCommitId());
  }

  @Override
  public String getAuthor() {
    return (String) Check.notNull((Object) commit.getAuthorName());
  }

  @Override
  public Date getDate() {
    return (Date) Check.notNull(commit.getDate());
  }

  @Override
  public boolean isCurrent() {
    return commit.isCurrent();
  }

  @Override
  public boolean isOnMainLine() {
    // A node counts as on the main line when it has any rewrite status other than NOT_MAIN_LINE; a
    // null status means it is not.
    RewriteStatus n = commit.getRewriteStatus();
    return n != null && n != RewriteStatus.NOT_MAIN_LINE;
  }

  @Override
  public boolean isOnlyChildOf(CommitItem other) {
    List list = commit.getParents();
    // Compares graph nodes by identity, so other must be a CommitEntry, and true needs exactly one
    // parent that is the very node other wraps.
    return list.size() == 1 && list.get(0) == ((CommitEntry) other).commit;
  }

  @Override
  public String toString() {
    return commit.toString();
  }

  @NotNull
  @Override
  public RepoState getRoot() {
    return root;
  }

  @Nullable
  @Override
  public String getAuthorEmail() {
    return commit.getAuthorEmail();
  }

  @Nullable
  @Override
  public BranchInfo getBranch() {
    return commit.getBranch();
  }

  @Nullable
  public String getStateLabel() {
    // A null rewrite status gives a null label; CommitSelection takes its state label from the
    // first entry whose label is not null.
    RewriteStatus n = commit.getRewriteStatus();
    return n != null ? n.getDescription() : null;
  }

  @NotNull
  public CommitInfo getCommit() {
    CommitInfo result = (CommitInfo) Check.notNull(commit.getRecord());
    return result;
  }

  /**
   * Whether this is a commit with exactly one parent, neither a root nor a merge commit.
   */
  public boolean isRegularCommit() {
    return getCommit().getParentIds().size() == 1;
  }

  /**
   * The commit's subject with its abbreviated hash.
   */
  @NotNull
  public DiffResultPair<String, String> getLabel() {
    String hash = getCommitId().getHash();
    // Example: a 40-character hash yields its first 7 characters, while a hash shorter than 7 is
    // kept whole.
    return new DiffResultPair<>(getCommit().getSubject(), hash.substring(0, Math.min(7, hash.length())));
  }

  @NotNull
  public CommitObject getCommitObject() {
    return new CommitObject(getCommitId());
  }
}
