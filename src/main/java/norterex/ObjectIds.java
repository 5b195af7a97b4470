package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for object ids.
 */
public final class ObjectIds {
  private ObjectIds() {
  }

  /**
   * The id that stands for both: own where there is one, else fallback.
   */
  @Nullable
  public static ObjectType combine(@Nullable ObjectType fallback, @Nullable ObjectType own) {
    return own != null ? own : fallback;
  }
}
