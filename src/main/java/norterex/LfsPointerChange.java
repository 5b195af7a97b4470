package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A file's Git-LFS side in a status: the pointer its index entry holds (null where it holds none) and whether the
 * attributes mark the file lockable.
 */
public final class LfsPointerChange {
  public static final LfsPointerChange NONE = new LfsPointerChange(null, false);

  @Nullable
  private final LfsPointerInfo indexPointer;
  private final boolean lockable;

  public LfsPointerChange(@Nullable LfsPointerInfo indexPointer, boolean lockable) {
    this.indexPointer = indexPointer;
    this.lockable = lockable;
  }

  @Override
  public String toString() {
    return indexPointer != null ? indexPointer + (lockable ? " lockable" : "") : lockable ? "lockable" : "none";
  }
}
