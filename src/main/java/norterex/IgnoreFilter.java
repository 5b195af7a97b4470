package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which files of a working tree its attributes mark as Git-LFS lockable ({@code lockable}, as
 * {@code git lfs track --lockable} writes it).
 */
public final class IgnoreFilter {
  @NotNull
  private final ExcludeRules attributes;

  /**
   * The attributes of the working tree at root.
   */
  public IgnoreFilter(@NotNull Path root, @NotNull ExcludeRules attributes) {
    this.attributes = attributes;
  }

  /**
   * Whether the file at path, relative to the working tree's root, is lockable.
   */
  public boolean isIgnoredPath(@NotNull UrlFactory path) throws IOException {
    return attributes.get(path, "lockable") == Attribute.SET;
  }
}
