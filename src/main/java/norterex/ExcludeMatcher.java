package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Locale;

import org.eclipse.jgit.ignore.IgnoreNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The patterns of one exclude file (info/exclude, the core.excludesFile, info/sparse-checkout), for the paths below
 * a base folder, with a matcher of lower precedence asked where none of its patterns matches.
 */
public final class ExcludeMatcher {
  @NotNull
  private final IgnoreNode rules;
  @NotNull
  private final UrlFactory base;
  @Nullable
  private final ExcludeMatcher fallback;
  private final boolean ignoreCase;

  private ExcludeMatcher(@NotNull IgnoreNode rules, @NotNull UrlFactory base, @Nullable ExcludeMatcher fallback, boolean ignoreCase) {
    this.rules = rules;
    this.base = base;
    this.fallback = fallback;
    this.ignoreCase = ignoreCase;
  }

  /**
   * The repository-wide excludes: the repository's info/exclude, then the user's excludes file (either may be
   * missing).
   */
  @NotNull
  public static ExcludeMatcher create(@NotNull Path excludeFile, @Nullable Path globalExcludesFile, boolean ignoreCase) throws IOException {
    final ExcludeMatcher global = globalExcludesFile != null
        ? create(globalExcludesFile, ExcludeMode.EXCLUDE, UrlFactory.ROOT, null, ignoreCase) : null;
    return create(excludeFile, ExcludeMode.EXCLUDE, UrlFactory.ROOT, global, ignoreCase);
  }

  /**
   * The patterns of file, read as mode says, for the paths below base; a missing file has no patterns.
   */
  @NotNull
  public static ExcludeMatcher create(@NotNull Path file, @NotNull ExcludeMode mode, @NotNull UrlFactory base,
                                      @Nullable ExcludeMatcher fallback, boolean ignoreCase) throws IOException {
    return new ExcludeMatcher(readRules(file, ignoreCase), base, fallback, ignoreCase);
  }

  /**
   * The rules of a gitignore-style file; with ignoreCase, patterns are lower-cased, so paths must be too. A missing
   * file or a symbolic link (which git does not follow either) gives no rules.
   */
  @NotNull
  static IgnoreNode readRules(@NotNull Path file, boolean ignoreCase) throws IOException {
    final IgnoreNode rules = new IgnoreNode();
    if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)) {
      return rules;
    }
    String text = Files.readString(file, StandardCharsets.UTF_8);
    if (ignoreCase) {
      text = text.toLowerCase(Locale.ROOT);
    }
    rules.parse(file.toString(), new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    return rules;
  }

  boolean isIgnoreCase() {
    return ignoreCase;
  }

  /**
   * TRUE where the last pattern matching the path (relative to the repository root) excludes it, FALSE where it is
   * a negated one, null where no pattern here or in the fallback matches.
   */
  @Nullable
  Boolean match(@NotNull String path, boolean directory) {
    final String prefix = base.isRoot() ? "" : base.getPath() + "/";
    if (path.startsWith(prefix)) {
      final String relative = path.substring(prefix.length());
      final Boolean result = rules.checkIgnored(ignoreCase ? relative.toLowerCase(Locale.ROOT) : relative, directory);
      if (result != null) {
        return result;
      }
    }
    return fallback != null ? fallback.match(path, directory) : null;
  }
}
