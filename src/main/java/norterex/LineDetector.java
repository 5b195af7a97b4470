package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the line separator a text uses: its first line break decides.
 */
public final class LineDetector {
  @Nullable
  private final LineUtil lineSeparators;

  private LineDetector(@Nullable LineUtil lineSeparators) {
    this.lineSeparators = lineSeparators;
  }

  /**
   * Reads the content up to its first LF or CRLF line break.
   *
   * @param fallback the separator taken for a text without line breaks
   * @param maxChars how many characters to read at most; null for all
   * @param flags stops the scan when cancelled
   * @throws TaskException if the content could not be read or the scan was cancelled
   */
  @NotNull
  public static LineDetector scan(@NotNull StreamAccess content, @NotNull Function<InputStream, Reader> decoder,
                                  @Nullable LineUtil fallback, @Nullable Integer maxChars, @NotNull ProtocolFlags flags) throws TaskException {
    try {
      return (LineDetector) content.read(stream -> {
        final Reader reader = decoder.apply(stream);
        boolean afterCr = false;
        int c;
        for (int count = 0; (maxChars == null || count < maxChars) && (c = reader.read()) >= 0; count++) {
          if (flags.isCancelled()) {
            throw new InterruptedIOException("Line separator detection cancelled");
          }
          if (c == '\n') {
            return new LineDetector(afterCr ? LineUtil.CRLF : LineUtil.LF);
          }
          afterCr = c == '\r';
        }
        return new LineDetector(fallback);
      });
    } catch (IOException e) {
      throw new TaskException(e);
    }
  }

  @Nullable
  public LineUtil getLineSeparators() {
    return lineSeparators;
  }
}
