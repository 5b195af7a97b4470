package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Content with each CR LF and lone CR read as LF, so that two contents differing in line endings only read the same.
 */
final class WorkTreeStream implements ContentReader {
  @NotNull
  private final ContentReader source;

  WorkTreeStream(@NotNull ContentReader source) {
    this.source = source;
  }

  @Override
  public <T> T read(@NotNull StreamHolder.TypedReader<T> reader) throws IOException, GitException {
    return source.read(stream -> reader.read(new EolNormalizingInputStream(stream)));
  }
}
