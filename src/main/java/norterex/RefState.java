/*
 * Immutable holder for a ref's root commit, optional ref name, status and active flag.
 * FileInfoCommand reads the ref name from it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefState {
  private final CommitId root;
  private final RefName refKind;
  private final RefStatus state;
  private final boolean active;

  /**
   * refKind may be null. Callers such as FileInfoCommand pass getRefKind on without checking it.
   * The root and state are expected to be non-null.
   */
  public RefState(@NotNull CommitId root, @Nullable RefName refKind, @NotNull RefStatus state, boolean active) {
    this.root = root;
    this.refKind = refKind;
    this.state = state;
    this.active = active;
  }

  @NotNull
  public CommitId getRoot() {
    return this.root;
  }

  @Nullable
  public RefName getRefKind() {
    return this.refKind;
  }

  @NotNull
  public RefStatus getState() {
    return this.state;
  }

  public boolean isActive() {
    return this.active;
  }
}
