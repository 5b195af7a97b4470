/*
 * Wraps an output stream and counts the bytes written through it, so callers can learn afterwards
 * how much was written.
 */
package norterex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * An output stream that counts the bytes written through it.
 */
public class RecordingOutput extends FilterOutputStream {
  private long count;

  public RecordingOutput(@NotNull OutputStream out) {
    super(out);
  }

  @Override
  public void write(int b) throws IOException {
    out.write(b);
    count++;
  }

  /**
   * Hands the whole block to the wrapped stream in one call instead of FilterOutputStream's
   * byte-by-byte default, and adds len to the count.
   */
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
    count += len;
  }

  public long getCount() {
    return count;
  }
}
