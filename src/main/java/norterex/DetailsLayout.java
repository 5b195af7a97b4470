/*
 * Places the details panel's children: the header at the top left, the message to its right, and
 * the body below both, with 5-pixel insets and a 10-pixel gap. The header's preferred size is
 * measured once at construction. The message is never narrower than 100 character widths. The
 * texts are reached through the owner pane, so its content and text fields must already be set
 * when this layout is built.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class DetailsLayout extends Layout {
  final Control header;

  private final Point headerSize;
  private final int inset;
  private final int gap;
  private final int minWidth;

  final CommitDetailsPane owner;

  DetailsLayout(CommitDetailsPane owner, Control header) {
    super();

    this.owner = owner;
    this.header = header;

    // Measured only here, so later changes to the header's preferred size are not reflected.
    headerSize = LayoutUtil.getPreferredSize(this.header);
    inset = 5;
    gap = 10;
    minWidth = 100 * GuiUtil.getCharWidth(owner.content);
  }

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {
    // Width-only hint: with wHint 800 and a 200-wide header the message wraps at max(800 - 200 -
    // 10 - 10, minWidth) = 580 when minWidth is smaller, and the height adds the taller of header
    // and message, the gap and the body.
    if(wHint != -1 && hHint == -1) {
      Point commMsgSize = owner.messageText.computeSize(Math.max(wHint - headerSize.x - 2 * inset - gap, minWidth), -1);
      Point commBodySize = owner.bodyText.computeSize(wHint - 2 * inset, hHint);
      return new Point(inset + Math.max(headerSize.x + gap + commMsgSize.x, commBodySize.x) + inset, inset + Math.max(headerSize.y, commMsgSize.y) + gap + commBodySize.y + inset);
    }
    // Any other hint combination returns a fixed size that ignores both texts' heights.
    return new Point(inset + headerSize.x + gap + minWidth + inset, inset + headerSize.y + gap + inset);
  }

  // Header at the top left, message to its right, body below both.
  @Override
  protected void layout(Composite composite, boolean changed) {
    Rectangle clientArea = composite.getClientArea();
    // An empty client area, as before the first resize, leaves all children where they are.
    if(clientArea.width == 0 || clientArea.height == 0) {
      return;
    }
    Point commMsgSize = owner.messageText.computeSize(Math.max(clientArea.width - headerSize.x - 2 * inset - gap, minWidth), -1);
    // The body starts below whichever is taller, the header or the message.
    int msgHeight = Math.max(headerSize.y, commMsgSize.y);
    int bodyWidth = Math.max(clientArea.width - 2 * inset, minWidth);
    Point commBodySize = owner.bodyText.computeSize(bodyWidth, -1);

    LayoutUtil.setBounds(clientArea.x + inset, clientArea.y + inset, headerSize.x, headerSize.y, header);
    LayoutUtil.setBounds(clientArea.x + headerSize.x + inset + gap, clientArea.y + inset, commMsgSize.x, commMsgSize.y, owner.messageText);
    // The body is stretched to fill the remaining height but is never shorter or narrower than its
    // own wrapped text.
    LayoutUtil.setBounds(clientArea.x + inset, clientArea.y + inset + msgHeight + gap, Math.max(bodyWidth, commBodySize.x), Math.max(clientArea.height - msgHeight - gap - 2 * inset, commBodySize.y), owner.bodyText);
  }
}
