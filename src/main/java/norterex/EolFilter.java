package norterex;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.jgit.util.io.AutoCRLFOutputStream;
import org.eclipse.jgit.util.io.AutoLFOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts line endings: text read is given LF line ends, text written the file's line separator.
 * Binary content passes unchanged.
 */
public final class EolFilter {
  @Nullable
  private final EolMode mode;

  private EolFilter(@Nullable EolMode mode) {
    this.mode = mode;
  }

  /**
   * The filter for a line separator; any separator but LF and CRLF leaves line endings as they are.
   */
  @NotNull
  public static EolFilter of(@NotNull String separator) {
    return new EolFilter("\r\n".equals(separator) ? EolMode.CRLF : "\n".equals(separator) ? EolMode.LF : null);
  }

  @NotNull
  public InputStream filterInput(@NotNull InputStream stream) {
    return mode != null ? new EolStream(stream, EolMode.LF) : stream;
  }

  @NotNull
  public OutputStream filterOutput(@NotNull OutputStream stream) {
    if (mode == null) {
      return stream;
    }
    return mode == EolMode.CRLF ? new AutoCRLFOutputStream(stream) : new AutoLFOutputStream(stream);
  }
}
