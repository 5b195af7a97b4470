/*
 * Base for pull request comments: the repository ref and pull request id are wrapped into a
 * PullRequestTarget for ItemRef, and this class adds the comment id, level, optional parent and
 * the owning thread context. Equality and hashing extend ItemRef's content hooks with these four
 * fields.
 */
package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BranchRef extends ItemRef {

  private final long            id;
  private final int             level;
  private final BranchRef       parent;
  @NotNull
  private final CommentContext thread;

  protected BranchRef( @NotNull final PullRequestRef repositoryId,
                       final long pullRequestId, final long id,
                       final int level,
                       @NotNull final CommitId commitId,
                       @NotNull final Date startedAt, @NotNull final AuthorIdentity author,
                       @NotNull final String body,
                       @NotNull final CommentContext thread, @Nullable final BranchRef parent ) {
    super( new PullRequestTarget( repositoryId, pullRequestId ), commitId, startedAt, author, body );
    this.id = id;
    this.level = level;
    this.parent = parent;
    this.thread = thread;
  }

  @Override
  protected int contentHash() {
    // The cast keeps only the low 32 bits of id, so ids differing only above that collide in the
    // hash, while contentEquals still compares the full long.
    return hashOf( parent ) ^ hashOf( thread ) ^ (int)id ^ level;
  }

  @Override
  protected boolean contentEquals( final ItemRef other ) {
    // The cast expects other to be a BranchRef; an object of another type would throw here.
    BranchRef comment = (BranchRef)other;
    return (equal( parent, comment.parent ) &&
             equal( thread, comment.thread ) &&
             id == comment.id && level == comment.level );
  }

  @Nullable
  public final BranchRef getParent() {
    return parent;
  }

  public final long getId() {
    return id;
  }

  public final int getLevel() {
    return level;
  }

  @NotNull
  public final CommentContext getThread() {
    return thread;
  }

  /**
   * The remote branch whose tip is the commit the comment was made on, null if there is none.
   */
  @Nullable
  public static RefName resolveRef( @NotNull final BranchRef branchRef, @NotNull final RemoteConfig2 remotes ) {
    final RefSet refs = remotes.getRefs();
    for ( final RefName name : refs ) {
      if ( !name.isRemote() ) {
        continue;
      }
      final ObjectId id = refs.getObjectId( RefConverter.toBranch( name ) );
      if ( id != null && id.getName().equals( branchRef.getCommitId().getHash() ) ) {
        return name;
      }
    }
    return null;
  }
}
