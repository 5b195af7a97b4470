package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files the Log is limited to: a path matches if it is one of them or lies below one.
 */
public final class PathFilter {
  @NotNull
  private final List<UrlFactory> paths;

  public PathFilter(@NotNull List<UrlFactory> paths) {
    this.paths = List.copyOf(paths);
  }

  public boolean matches(@NotNull UrlFactory path) {
    for (UrlFactory filterPath : paths) {
      if (filterPath.equals(path) || filterPath.isAncestorOf(path)) {
        return true;
      }
    }
    return false;
  }
}
