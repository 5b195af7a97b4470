/*
 * Builds a column with a header label above a double-buffered canvas, with no margins or spacing
 * between them. It also serves as the ClientFlags of a load: the load counts as cancelled once the
 * shell is disposed, and progress texts go into the header. Until createControl has run, getHeader
 * throws, while scrollTo and refresh return without doing anything.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The graph column at the left of a Log window: a header, which shows the progress of the window's loading,
 * above the canvas the graph is drawn on, scrolled along with the Log.
 */
final class GraphPanel implements ClientFlags {
  private final Shell shell;
  @Nullable
  private Label header;
  @Nullable
  private Canvas canvas;
  /**
   * The offset the canvas was last scrolled to, kept so that scrollTo moves the canvas by the
   * difference only.
   */
  private int scrollX;
  private int scrollY;

  GraphPanel(@NotNull Shell shell) {
    this.shell = shell;
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    composite.setLayout(layout);
    header = new Label(composite, SWT.NONE);
    header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    canvas = new Canvas(composite, SWT.DOUBLE_BUFFERED);
    canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return composite;
  }

  @NotNull
  public Label getHeader() {
    if (header == null) {
      throw new IllegalStateException("control not created");
    }
    return header;
  }

  public void scrollTo(int x, int y) {
    // Nothing is done without a live canvas, or when the offset has not changed.
    if (canvas == null || canvas.isDisposed() || x == scrollX && y == scrollY) {
      return;
    }
    // Copies the client area starting at the offset change to the top-left corner. For example,
    // going from y 0 to y 40 copies the area from y 40 upward, shifting the drawing up by 40
    // pixels.
    canvas.scroll(0, 0, x - scrollX, y - scrollY, canvas.getSize().x, canvas.getSize().y, false);
    scrollX = x;
    scrollY = y;
  }

  public void refresh() {
    if (canvas != null && !canvas.isDisposed()) {
      canvas.redraw();
    }
  }

  @Override
  public boolean isCancelled() {
    return shell.isDisposed();
  }

  @Override
  public void setText(@Nullable String text) {
    // Posts the change through Environment.invokeLater for the shell and checks the header's
    // disposal inside it, since the header may be gone by then. A null text empties the label.
    Environment.invokeLater(() -> {
      if (header != null && !header.isDisposed()) {
        header.setText(text != null ? text : "");
      }
    }, shell);
  }
}
