package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The history of a path, newest commit first.
 */
public final class PathHistory {
  @NotNull
  final UrlFactory path;
  @NotNull
  final List<PathEntry> entries;

  PathHistory(@NotNull UrlFactory path, @NotNull List<PathEntry> entries) {
    this.path = path;
    this.entries = entries;
  }
}
