package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git-LFS file's state in the work tree, with how its index entry stands and the pointer the index holds.
 */
public final class LfsFileState {
  @NotNull
  private final LfsState state;
  @Nullable
  private final FileType type;
  @NotNull
  private final LfsPointerInfo pointer;

  LfsFileState(@NotNull LfsState state, @Nullable FileType type, @NotNull LfsPointerInfo pointer) {
    this.state = state;
    this.type = type;
    this.pointer = pointer;
  }

  @NotNull
  public LfsState getState() {
    return state;
  }

  /**
   * How the index entry differs from HEAD; null where the index holds no entry for the path.
   */
  @Nullable
  public FileType getType() {
    return type;
  }

  @NotNull
  public LfsPointerInfo getPointer() {
    return pointer;
  }

  @Override
  public String toString() {
    return state + " " + pointer;
  }
}
