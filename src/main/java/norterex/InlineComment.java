/*
 * Comment anchored to a FileLocation holding file path, start line and side; it extends
 * BranchRef's hash and equality with that location.
 */
package norterex;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InlineComment extends BranchRef implements LocationAware {

  private final FileLocation location;

  public InlineComment( @NotNull PullRequestRef repositoryId, long pullRequestId, long id,
                        int level, @NotNull CommitId commitId, @NotNull Date startedAt,
                        @NotNull AuthorIdentity author, @NotNull FileLocation location, @NotNull String body,
                        @NotNull CommentContext commentContext, @Nullable BranchRef parent ) {
    super( repositoryId, pullRequestId, id, level, commitId, startedAt, author, body, commentContext, parent );
    this.location = location;
  }

  @Override
  @NotNull
  public FileLocation getLocation() {
    return location;
  }

  /**
   * The file and line the comment is on.
   */
  @NotNull
  public FileLocation getBranch() {
    return location;
  }

  /**
   * The place among the comments of its thread: the comment id.
   */
  public int getOrder() {
    return (int)getId();
  }

  @Override
  protected int contentHash() {
    // location.hashCode is called directly, so a null location would throw here even though
    // contentEquals uses the null-tolerant Objects.equals.
    return super.contentHash() ^ location.hashCode();
  }

  @Override
  protected boolean contentEquals( final ItemRef other ) {
    // The cast expects other to be an InlineComment.
    return super.contentEquals( other ) && Objects.equals( location, ((InlineComment)other).location );
  }
}
