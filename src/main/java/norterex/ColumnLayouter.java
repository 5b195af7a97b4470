package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shares the width of a window among the Log's columns by their weights, whenever the window is resized.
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
    int totalWeight = 0;
    for (LayoutColumn column : columns) {
      totalWeight += column.weight;
    }
    if (totalWeight == 0) {
      return;
    }
    for (LayoutColumn column : columns) {
      column.setWidth(Math.max(column.minWidth, width * column.weight / totalWeight));
    }
  }
}
