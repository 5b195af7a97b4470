/*
 * Pairs an arbitrary key with an int position, used as the cursor that EntryProvider.advance
 * accepts and returns.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A pair of a {@code key} and an {@code index}.
 * Useful for {@link EntryProvider#advance(norterex.RepoContext,norterex.TaggedKey)}.
 */
public class TaggedKey {

  final Object key;
  final int index;

  /**
   * Constructs a new tagged key with the given components.
   */
  public TaggedKey(Object key, int index) {
    this.key = key;
    this.index = index;
  }

  /**
   * Returns, whether both arguments are non-null {@code TaggedKey} instances with equal keys
   * (their indices are not compared).
   *
   * @param a the first tagged key (may be {@code null})
   * @param b the second tagged key (may be {@code null})
   * @return whether both tagged keys have equal keys
   */
  public static boolean sameKey(@Nullable TaggedKey a, @Nullable TaggedKey b) {
    // Keys are compared with Objects.equals, so two null keys match; for example, (k, 1) and (k,
    // 5) match.
    return a != null && b != null && Objects.equals(a.key, b.key);
  }
}
