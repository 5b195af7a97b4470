package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Draws the lines of a graph cell: style 0 draws them solid and bold, any other style thin and dotted.
 */
public final class CellPainter {
  @NotNull
  private final GC gc;

  public CellPainter(@NotNull GC gc) {
    this.gc = gc;
  }

  public void setColor(@NotNull Color color) {
    gc.setForeground(color);
    gc.setBackground(color);
  }

  public void setLineStyle(int style) {
    gc.setLineStyle(style == 0 ? SWT.LINE_SOLID : SWT.LINE_DOT);
    gc.setLineWidth(style == 0 ? 2 : 1);
  }
}
