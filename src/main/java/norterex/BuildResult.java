package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a renderer built: the nodes, the graph's state, a text about the build and the matching commits.
 */
public final class BuildResult {
  @NotNull
  public final Object a;
  @NotNull
  public final Object b;
  @Nullable
  public final Object c;
  @NotNull
  public final Object d;

  public BuildResult(@NotNull Object nodes, @NotNull Object state, @Nullable Object info, @NotNull Object matching) {
    this.a = nodes;
    this.b = state;
    this.c = info;
    this.d = matching;
  }
}
