/*
 * Holds one reflog line as the new and old commit ids and the message, all fixed when the entry is
 * built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One line of a ref's reflog.
 */
public final class ReflogEntry {
  @Nullable
  private final CommitId newId;
  @Nullable
  private final CommitId oldId;
  @NotNull
  private final String message;

  /**
   * Both ids may be null, and the values are kept exactly as passed in.
   */
  public ReflogEntry(@Nullable CommitId newId, @Nullable CommitId oldId, @NotNull String message) {
    this.newId = newId;
    this.oldId = oldId;
    this.message = message;
  }

  @Nullable
  public CommitId getNewId() {
    return newId;
  }

  @Nullable
  public CommitId getOldId() {
    return oldId;
  }

  @NotNull
  public String getMessage() {
    return message;
  }
}
