package norterex;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class DefaultSizeScrolledComposite extends ScrolledComposite {
  final CommitDetailsPane owner;

  DefaultSizeScrolledComposite(CommitDetailsPane owner, Composite parent, int style) {
    super(parent, style);
    this.owner = owner;
  }

  // Reports a fixed default size instead of the content's size when no hint is given.
  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    int width = (wHint == -1) ? 200 : wHint;
    int height = (hHint == -1) ? 100 : hHint;
    return new Point(width, height);
  }
}
