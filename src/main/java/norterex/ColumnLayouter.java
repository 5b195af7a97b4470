package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Gives each of the Log's columns its weight in tenths of a window's width, whenever the window is resized.
 */
final class ColumnLayouter implements GraphLayout {
  private final List<LayoutColumn> columns = new ArrayList<>();

  public void attach(@NotNull Shell shell) {
    shell.addListener(SWT.Resize, event -> layout(shell.getClientArea().width));
  }

  @NotNull
  public LayoutColumn addColumn(int weight, int minWidth) {
    final LayoutColumn column = new LayoutColumn(weight, minWidth);
    columns.add(column);
    return column;
  }

  private void layout(int width) {
    for (LayoutColumn column : columns) {
      column.setWidth(Math.max(column.minWidth, width * column.weight / 10));
    }
  }
}
