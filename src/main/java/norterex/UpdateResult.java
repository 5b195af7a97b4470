package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What an update of the Log's source found in the repository.
 */
public final class UpdateResult {
  @NotNull
  private final CommitStatus details;

  public UpdateResult(@NotNull CommitStatus details) {
    this.details = details;
  }

  @NotNull
  public CommitStatus getDetails() {
    return details;
  }
}
