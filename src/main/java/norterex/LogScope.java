package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a Log shows: all of the repository, or the history of one ref or path.
 */
public final class LogScope {
  public static final LogScope DEFAULT = new LogScope("");

  @NotNull
  private final String key;
  @Nullable
  private final RefName ref;
  @Nullable
  private final PathPrefix path;

  public LogScope(@NotNull String key) {
    this(key, null, null);
  }

  LogScope(@NotNull String key, @Nullable RefName ref, @Nullable PathPrefix path) {
    this.key = key;
    this.ref = ref;
    this.path = path;
  }

  /**
   * The ref whose history the scope is, if it is one.
   */
  @Nullable
  public RefName getRef() {
    return ref;
  }

  /**
   * The file or folder whose history the scope is, if it is one.
   */
  @Nullable
  public PathPrefix getPath() {
    return path;
  }

  public static boolean isSame(@Nullable LogScope scope1, @Nullable LogScope scope2) {
    return Objects.equals(scope1, scope2);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof LogScope && ((LogScope) obj).key.equals(key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return key;
  }
}
