package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of a working-tree file, with the clean filters .gitattributes sets for it.
 */
public final class ContentSource {
  @NotNull
  private final Path file;
  @NotNull
  private final FilterContext filterContext;

  ContentSource(@NotNull Path file, @NotNull FilterContext filterContext) {
    this.file = file;
    this.filterContext = filterContext;
  }

  @NotNull
  public TriState isText() {
    return filterContext.isText();
  }

  public boolean getDeflateIdent() {
    return filterContext.isIdent();
  }

  /**
   * A reader of the file; null where it is no regular file (anymore).
   */
  @Nullable
  public ContentReader openReader(@Nullable Logger log) {
    if (!Files.isRegularFile(file)) {
      if (log != null) {
        log.debug(file + ": no regular file to read");
      }
      return null;
    }
    return new ContentReader() {
      @Override
      public <T> T read(@NotNull StreamHolder.TypedReader<T> reader) throws IOException, GitException {
        try (InputStream stream = Files.newInputStream(file)) {
          return reader.read(stream);
        }
      }
    };
  }

  @NotNull
  Path getFile() {
    return file;
  }
}
