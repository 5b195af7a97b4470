package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.ignore.IgnoreNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides as git does whether a path of a working tree is ignored: the .gitignore files of its folder and the
 * folders above (the deepest first), then the repository-wide excludes. A path below an ignored folder is ignored,
 * whatever a negated pattern says of it.
 */
public final class IgnoreRules {
  @Nullable
  private final Path root;
  @NotNull
  private final ExcludeMatcher excludes;
  private final boolean ignoreCase;
  private final Map<String, IgnoreNode> folderRules = new ConcurrentHashMap<>();
  private final Map<String, Boolean> ignoredFolders = new ConcurrentHashMap<>();

  private IgnoreRules(@Nullable Path root, @NotNull ExcludeMatcher excludes, boolean ignoreCase) {
    this.root = root;
    this.excludes = excludes;
    this.ignoreCase = ignoreCase;
  }

  /**
   * The rules of the working tree at root: its .gitignore files, then excludes.
   */
  @NotNull
  public static IgnoreRules create(@NotNull Path root, @NotNull ExcludeMatcher excludes, boolean ignoreCase) {
    return new IgnoreRules(root, excludes, ignoreCase);
  }

  /**
   * The patterns of matcher alone, no .gitignore files: for the sparse-checkout patterns, where "ignored" means
   * "selected" (root is where they apply: the working tree's root).
   */
  @NotNull
  public static IgnoreRules create(@NotNull Path root, @NotNull ExcludeMatcher matcher) {
    return new IgnoreRules(null, matcher, matcher.isIgnoreCase());
  }

  /**
   * Whether the path, relative to the working tree's root, is ignored; the root itself never is. For the
   * sparse-checkout patterns, the deepest of the path and its folders that a pattern decides on decides, as git
   * reads that file.
   */
  public boolean isIgnored(@NotNull UrlFactory path, boolean directory) throws IOException {
    final String name = path.getPath();
    if (name.isEmpty()) {
      return false;
    }
    if (root == null) {
      boolean folder = directory;
      for (String candidate = name; ; folder = true) {
        final Boolean result = excludes.match(candidate, folder);
        if (result != null) {
          return result;
        }
        final int slash = candidate.lastIndexOf('/');
        if (slash < 0) {
          return false;
        }
        candidate = candidate.substring(0, slash);
      }
    }
    for (int slash = name.indexOf('/'); slash >= 0; slash = name.indexOf('/', slash + 1)) {
      if (isIgnoredFolder(name.substring(0, slash))) {
        return true;
      }
    }
    return directory ? isIgnoredFolder(name) : matches(name, false);
  }

  private boolean isIgnoredFolder(@NotNull String folder) throws IOException {
    final Boolean known = ignoredFolders.get(folder);
    if (known != null) {
      return known;
    }
    final boolean ignored = matches(folder, true);
    ignoredFolders.put(folder, ignored);
    return ignored;
  }

  private boolean matches(@NotNull String path, boolean directory) throws IOException {
    if (root != null) {
      final String matched = ignoreCase ? path.toLowerCase(Locale.ROOT) : path;
      for (int slash = path.lastIndexOf('/'); ; slash = path.lastIndexOf('/', slash - 1)) {
        final String folder = slash >= 0 ? path.substring(0, slash) : "";
        final Boolean result = rulesOf(folder).checkIgnored(matched.substring(slash + 1), directory);
        if (result != null) {
          return result;
        }
        if (slash < 0) {
          break;
        }
      }
    }
    return Boolean.TRUE.equals(excludes.match(path, directory));
  }

  @NotNull
  private IgnoreNode rulesOf(@NotNull String folder) throws IOException {
    final IgnoreNode known = folderRules.get(folder);
    if (known != null) {
      return known;
    }
    final Path directory = folder.isEmpty() ? root : root.resolve(folder);
    final IgnoreNode rules = ExcludeMatcher.readRules(directory.resolve(".gitignore"), ignoreCase);
    folderRules.put(folder, rules);
    return rules;
  }
}
