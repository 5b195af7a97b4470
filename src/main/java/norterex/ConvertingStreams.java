/*
 * Builds readers and writers that translate between bytes in one charset and text, optionally
 * passing the bytes through an EolFilter. The same error action governs both decoding and
 * encoding, so with CodingErrorAction.REPORT a bad byte sequence throws on read or write, while
 * REPLACE substitutes a replacement character.
 */
package norterex;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes text in a charset, with the line endings converted by an {@link EolFilter} if asked for;
 * malformed or unmappable characters are handled by the given action.
 */
public final class ConvertingStreams implements TextStreams {
  @NotNull
  private final Charset charset;
  @NotNull
  private final EolFilter eolFilter;
  private final boolean convertEol;
  @NotNull
  private final CodingErrorAction errorAction;

  public ConvertingStreams(@NotNull Charset charset, @NotNull EolFilter eolFilter, boolean convertEol, @NotNull CodingErrorAction errorAction) {
    this.charset = charset;
    this.eolFilter = eolFilter;
    this.convertEol = convertEol;
    this.errorAction = errorAction;
  }

  @Override
  @NotNull
  public Reader createReader(@NotNull InputStream stream) {
    // The EOL filter wraps the raw byte stream beneath the decoder, so line endings are converted
    // on the encoded bytes before decoding; a new decoder is made per reader because a
    // CharsetDecoder keeps state.
    return new InputStreamReader(convertEol ? eolFilter.filterInput(stream) : stream,
                                 charset.newDecoder().onMalformedInput(errorAction).onUnmappableCharacter(errorAction));
  }

  @Override
  @NotNull
  public Writer createWriter(@NotNull OutputStream stream) {
    // Encoded bytes leave the writer through the filter, so conversion happens after encoding; the
    // encoder is fresh for each writer for the same reason as the decoder.
    return new OutputStreamWriter(convertEol ? eolFilter.filterOutput(stream) : stream,
                                  charset.newEncoder().onMalformedInput(errorAction).onUnmappableCharacter(errorAction));
  }

  @Override
  @NotNull
  public EolFilter getEolFilter() {
    return eolFilter;
  }
}
