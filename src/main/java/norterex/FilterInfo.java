package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The filter a Log was built with and what its build had to say.
 */
public final class FilterInfo {
  @NotNull
  final RevisionSource source;
  @Nullable
  final String info;

  public FilterInfo(@NotNull RevisionSource source, @Nullable String info) {
    this.source = source;
    this.info = info;
  }
}
