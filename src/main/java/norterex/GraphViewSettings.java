/*
 * Hands out the display's system colors for a graph view. Each getter asks the display again, so
 * the colors belong to the display and are not disposed here.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The colors a Log graph view draws with.
 */
public class GraphViewSettings {
  @NotNull
  private final Display display;

  public GraphViewSettings(@NotNull Display display) {
    this.display = display;
  }

  @NotNull
  public Color getForeground() {
    return display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
  }

  @NotNull
  public Color getBackground() {
    return display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
  }

  @NotNull
  public Color getSelectionColor() {
    return display.getSystemColor(SWT.COLOR_LIST_SELECTION);
  }

  /**
   * Highlight and member colors are fixed dark colors, not the list colors of the theme.
   */
  @NotNull
  public Color getHighlightColor() {
    return display.getSystemColor(SWT.COLOR_DARK_RED);
  }

  @NotNull
  public Color getMemberColor() {
    return display.getSystemColor(SWT.COLOR_DARK_BLUE);
  }
}
