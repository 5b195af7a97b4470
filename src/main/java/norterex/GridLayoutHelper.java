package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a composite in a grid: the fill and grab settings made before
 * {@link #applyTo} go to that control, then they are reset.
 */
public final class GridLayoutHelper {
  @NotNull
  private final GridLayout layout;
  private boolean fillHorizontal;
  private boolean grabHorizontal;

  private GridLayoutHelper(@NotNull GridLayout layout) {
    this.layout = layout;
  }

  @NotNull
  public static GridLayoutHelper create(@NotNull Composite composite) {
    final GridLayout layout = new GridLayout(1, false);
    composite.setLayout(layout);
    return new GridLayoutHelper(layout);
  }

  public void spacingZero() {
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
  }

  public void fillHorizontal() {
    fillHorizontal = true;
  }

  public void grabHorizontal() {
    grabHorizontal = true;
  }

  /**
   * Places the control in the given column; controls follow one another in the rows in the order
   * they were created.
   */
  public void applyTo(@NotNull Control control, int row, int column) {
    layout.numColumns = Math.max(layout.numColumns, column + 1);
    control.setLayoutData(new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, SWT.CENTER, grabHorizontal, false));
    fillHorizontal = false;
    grabHorizontal = false;
  }
}
