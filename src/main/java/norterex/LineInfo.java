package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * What a line is compared by in a diff: its text without the line break, and that text's hash.
 */
public final class LineInfo {
  private final long hash;
  @NotNull
  private final byte[] text;

  public LineInfo(long hash, @NotNull byte[] text) {
    this.hash = hash;
    this.text = text;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof LineInfo && ((LineInfo)obj).hash == hash && Arrays.equals(((LineInfo)obj).text, text);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(text);
  }
}
