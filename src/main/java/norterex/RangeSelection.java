/*
 * Immutable holder for a selected line span, an optional anchor line and the text it refers to.
 * The constructor stores the values as given, without checking that start precedes end or that the
 * anchor lies in the span.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RangeSelection {
  private final int startLine;
  private final int endLine;
  /**
   * Null when the selection has no anchor line.
   */
  private final @Nullable Integer anchorLine;
  private final @NotNull TextContent text;

  public RangeSelection(final int startLine, final int endLine, final @Nullable Integer anchorLine,
                        final @NotNull TextContent text) {
    this.startLine = startLine;
    this.endLine = endLine;
    this.anchorLine = anchorLine;
    this.text = text;
  }

  public int getStartLine() {
    return startLine;
  }

  public int getEndLine() {
    return endLine;
  }

  public @Nullable Integer getAnchorLine() {
    return anchorLine;
  }

  public @NotNull TextContent getText() {
    return text;
  }
}
