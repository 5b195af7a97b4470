/*
 * Combines a repository, a path, a content value, two side types and an index mode into one value
 * that tells cache entries apart. Two keys are equal only when all six parts match; the second
 * side and the mode may be null, and two nulls count as a match.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A unique identifier for a cache entry for a given repository change.
 */
class CacheKey {
  private final Repository3 key;
  private final PathPrefix ref;
  private final Object value;
  private final SideType kind;
  private final SideType secondKind;
  private final IndexMode mode;

  public CacheKey(@NotNull Repository3 key, @NotNull PathPrefix ref, @NotNull Object value, @NotNull SideType kind, @Nullable SideType secondKind, @Nullable IndexMode mode) {
    this.key = key;
    this.ref = ref;
    this.value = value;
    this.kind = kind;
    this.secondKind = secondKind;
    this.mode = mode;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof CacheKey)) return false;

    CacheKey key = (CacheKey) other;
    // The repository is compared through RepositoryUtil.isSame rather than equals. The two
    // nullable fields go through Objects.equals, so a null on both sides compares equal.
    return RepositoryUtil.isSame(this.key, key.key) &&
           this.ref.equals(key.ref) &&
           this.value.equals(key.value) &&
           this.kind.equals(key.kind) &&
           Objects.equals(this.secondKind, key.secondKind) &&
           Objects.equals(this.mode, key.mode);
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 31 and adding the field's hash,
    // and a null field adds 0.
    int r = key.hashCode();
    r = 31 * r + ref.hashCode();
    r = 31 * r + value.hashCode();
    r = 31 * r + kind.hashCode();
    r = 31 * r + (secondKind != null ? secondKind.hashCode() : 0);
    r = 31 * r + (mode != null ? mode.hashCode() : 0);
    return r;
  }
}
