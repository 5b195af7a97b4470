/*
 * Creates character readers and writers over byte streams; implementations also supply the
 * EolFilter that goes with them.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Turns byte streams into character streams and back.
 */
public interface TextStreams {
  @NotNull
  Reader createReader(@NotNull InputStream stream) throws IOException;

  @NotNull
  Writer createWriter(@NotNull OutputStream stream) throws IOException;

  EolFilter getEolFilter();
}
