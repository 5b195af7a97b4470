package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * The name and the encoding of the contents of a source.
 */
public final class SourceInfo {
  @NotNull
  private final String name;
  @NotNull
  private final Charset encoding;

  public SourceInfo(@NotNull String name, @NotNull Charset encoding) {
    this.name = name;
    this.encoding = encoding;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public Charset getEncoding() {
    return encoding;
  }
}
