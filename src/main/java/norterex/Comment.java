/*
 * Two comments are equal only when they are of the same concrete class, their fingerprints match
 * and contentEquals agrees; hashCode XORs the fingerprint's hash with contentHash, so a subclass's
 * contentHash has to agree with its contentEquals for equal comments to hash alike.
 */
package norterex;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment of a pull request. Two comments are equal if their fingerprints are and the
 * subclass's content hooks agree.
 */
public abstract class Comment {
  @Nullable
  private final String associatedFingerprint;

  protected Comment( @Nullable String associatedFingerprint ) {
    this.associatedFingerprint = associatedFingerprint;
  }

  @NotNull
  public abstract CommentAuthor getAuthor();

  @NotNull
  public abstract PullRequestTarget getRepository();

  @NotNull
  public abstract CommentStatus getStatus();

  @NotNull
  public abstract AuthorIdentity getUser();

  @NotNull
  public abstract String getBody();

  @NotNull
  public abstract Date getCreated();

  @Nullable
  public abstract String getPath();

  protected abstract int contentHash();

  protected abstract boolean contentEquals( Comment other );

  @Override
  public boolean equals( Object obj ) {
    if (this == obj) {
      return true;
    }
    // Comparing classes instead of using instanceof means a comment never equals one of another
    // subclass, even with the same fingerprint, and lets contentEquals cast its argument to its
    // own type.
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    final Comment other = (Comment)obj;
    return Objects.equals( associatedFingerprint, other.associatedFingerprint ) && contentEquals( other );
  }

  @Override
  public int hashCode() {
    // Objects.hashCode gives 0 for a null fingerprint, so the hash is then contentHash alone.
    return Objects.hashCode( associatedFingerprint ) ^ contentHash();
  }
}
