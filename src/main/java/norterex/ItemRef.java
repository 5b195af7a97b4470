package norterex;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment of a pull request: the pull request it belongs to, the commit it was made on, when and
 * by whom, and its text. Subclasses add their own fields to equality through the content hooks.
 */
public abstract class ItemRef implements LogComment {
  @NotNull
  private final PullRequestTarget target;
  @NotNull
  private final CommitId commitId;
  @NotNull
  private final Date startedAt;
  @NotNull
  private final AuthorIdentity author;
  @NotNull
  private final String body;

  protected ItemRef(@NotNull PullRequestTarget target, @NotNull CommitId commitId, @NotNull Date startedAt,
                    @NotNull AuthorIdentity author, @NotNull String body) {
    this.target = target;
    this.commitId = commitId;
    this.startedAt = startedAt;
    this.author = author;
    this.body = body;
  }

  protected abstract int contentHash();

  protected abstract boolean contentEquals(ItemRef other);

  protected static int hashOf(@Nullable Object value) {
    return Objects.hashCode(value);
  }

  protected static boolean equal(@Nullable Object first, @Nullable Object second) {
    return Objects.equals(first, second);
  }

  @NotNull
  public final CommitId getCommitId() {
    return commitId;
  }

  @NotNull
  public final PullRequestTarget getTarget() {
    return target;
  }

  /**
   * The account name of the comment's author.
   */
  @NotNull
  public final String getName() {
    return author.getAccountName();
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    final ItemRef other = (ItemRef) obj;
    return target.equals(other.target) && commitId.equals(other.commitId) && startedAt.equals(other.startedAt)
           && author.equals(other.author) && body.equals(other.body) && contentEquals(other);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(target, commitId, startedAt, author, body) ^ contentHash();
  }

  public abstract long getId();

  @NotNull
  @Override
  public final AuthorIdentity getAuthor() {
    return author;
  }

  @NotNull
  @Override
  public final Date getDate() {
    return startedAt;
  }

  @NotNull
  public final String getText() {
    return body;
  }

  /**
   * The hosted repository the comment's pull request belongs to.
   */
  @NotNull
  public final Reference getReference() {
    return target.getRepository();
  }

  @Override
  public void writeTo(@NotNull OutputSink sink) {
    sink.write(body);
  }
}
