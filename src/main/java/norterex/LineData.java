package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A line of a file: its bytes with the line break, and what it is compared by.
 */
public final class LineData {
  @NotNull
  private final byte[] bytes;
  @NotNull
  private final LineInfo info;

  public LineData(@NotNull byte[] bytes, @NotNull LineInfo info) {
    this.bytes = bytes;
    this.info = info;
  }

  @NotNull
  public byte[] getBytes() {
    return bytes;
  }

  @NotNull
  public LineInfo getInfo() {
    return info;
  }
}
