/*
 * Builds two nested composites that both use FillLayout: an outer frame with SWT.BORDER and an
 * inner body that fills it. Content added to the body fills the frame inside its border. Callers
 * position the frame in its parent and put content into the body.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A bordered frame with a body inside that the content goes into.
 */
final class FramedPanel {

  private final Composite frame;
  private final Composite body;

  private FramedPanel(@NotNull Composite frame, @NotNull Composite body) {
    this.frame = frame;
    this.body = body;
  }

  @NotNull
  static FramedPanel create(@NotNull Composite parent) {
    final Composite frame = new Composite(parent, SWT.BORDER);
    frame.setLayout(new FillLayout());
    final Composite body = new Composite(frame, SWT.NONE);
    body.setLayout(new FillLayout());
    return new FramedPanel(frame, body);
  }

  @NotNull
  Composite getFrame() {
    return frame;
  }

  @NotNull
  Composite getBody() {
    return body;
  }
}
