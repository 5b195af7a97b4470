package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Content that can be read as a stream, such as a working-tree file or a blob.
 */
public interface ContentReader {
  /**
   * Opens the content, hands it to the reader and closes it again.
   */
  <T> T read(@NotNull StreamHolder.TypedReader<T> reader) throws IOException, GitException;
}
