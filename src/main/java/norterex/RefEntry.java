package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * One ref of a commit net.
 */
public class RefEntry {
  @Nullable
  private final RefName refName;

  public RefEntry() {
    this(null);
  }

  public RefEntry(@Nullable RefName refName) {
    this.refName = refName;
  }

  @Nullable
  public RefName getRefName() {
    return refName;
  }
}
