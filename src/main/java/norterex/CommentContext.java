/*
 * Immutable holder for the context of a comment thread: the pull request target, author, status,
 * user, body, creation date and an optional path, with the associated fingerprint passed up to
 * Comment. Every getter returns its field unchanged.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommentContext extends Comment {

  private final PullRequestTarget repository;
  private final CommentAuthor      author;
  private final CommentStatus   status;
  private final AuthorIdentity       user;
  private final String          body;
  private final Date            created;
  private final String          path;
  private long                  threadId;

  public CommentContext( PullRequestTarget repository, @NotNull final CommentAuthor author,
                         @NotNull final CommentStatus status,
                         @NotNull final Date created, @NotNull final AuthorIdentity user,
                         @NotNull final String body,
                         @Nullable final String path, @Nullable String associatedFingerprint ) {
    super( associatedFingerprint );
    this.repository = repository;
    this.author = author;
    this.status = status;
    this.created = created;
    this.user = user;
    this.body = body;
    this.path = path;
  }

  /**
   * The context of the thread with the given id on the hosting service.
   */
  public CommentContext( long threadId, PullRequestTarget repository, @NotNull final CommentAuthor author,
                         @NotNull final CommentStatus status,
                         @NotNull final Date created, @NotNull final AuthorIdentity user,
                         @NotNull final String body,
                         @Nullable final String path, @Nullable String associatedFingerprint ) {
    this( repository, author, status, created, user, body, path, associatedFingerprint );
    this.threadId = threadId;
  }

  /**
   * The id of the thread on the hosting service, 0 if not known.
   */
  public long getThreadId() {
    return threadId;
  }

  @Override
  @NotNull
  public CommentAuthor getAuthor() {
    return author;
  }

  @Override
  @NotNull
  public PullRequestTarget getRepository() {
    return repository;
  }

  @Override
  @NotNull
  public CommentStatus getStatus() {
    return status;
  }

  @Override
  @NotNull
  public AuthorIdentity getUser() {
    return user;
  }

  @Override
  @NotNull
  public String getBody() {
    return body;
  }

  @Override
  @NotNull
  public Date getCreated() {
    return created;
  }

  @Override
  @Nullable
  public String getPath() {
    return path;
  }

  /**
   * With a constant hash and contentEquals always true, none of the fields held here take part in
   * hashing or equality through these hooks, so two contexts compare only on what Comment checks
   * itself.
   */
  @Override
  protected int contentHash() {
    return 0;
  }

  @Override
  protected boolean contentEquals( final Comment other ) {
    return true;
  }
}
