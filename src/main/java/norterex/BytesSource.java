/*
 * Content kept in a byte array in memory. Each read hands the reader a fresh stream over the whole
 * array.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Content held in memory.
 */
final class BytesSource implements ContentReader {
  @NotNull
  private final byte[] bytes;

  BytesSource(@NotNull byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public <T> T read(@NotNull StreamHolder.TypedReader<T> reader) throws IOException, GitException {
    // A new stream per call means the content can be read again from the start.
    return reader.read(new ByteArrayInputStream(bytes));
  }
}
