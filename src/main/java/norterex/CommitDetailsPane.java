/*
 * Builds and fills a read-only commit details panel: a vertically scrolling container holding a
 * header view, a wrapped message text and a wrapped body text, positioned by DetailsLayout.
 * createControl must run first, because it creates every widget the other methods touch.
 * setDetails passes the hash and committer info to the header, lets the two consumers fill fresh
 * StyledTextContent accumulators that are then applied to the texts, shows the panel and
 * recomputes the scroll size. clear hides the panel and empties all three parts.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitDetailsPane {
  private final Session context;

  private ScrolledComposite scroller;
  /**
   * Package-private so DetailsLayout can read content's character width and measure messageText
   * and bodyText through its owner reference.
   */
  Composite content;
  private CommitHeaderView headerView;
  StyledText messageText;
  StyledText bodyText;

  public CommitDetailsPane(Session context) {
    this.context = context;
  }

  @NotNull
  public Composite createControl(@NotNull PaneState paneState, @NotNull Composite parent) {
    paneState.attach(parent);

    int style = SWT.V_SCROLL;
    // A border is added only when the parent carries Boolean.TRUE under this data key.
    if(parent.getData("miratra.border") == Boolean.TRUE) {
      style |= SWT.BORDER;
    }

    scroller = new DefaultSizeScrolledComposite(this, parent, style);
    // Expanding in both directions lets the content fill the viewport; the minimum size set in
    // updateScrollSize decides when scrolling begins.
    scroller.setExpandHorizontal(true);
    scroller.setExpandVertical(true);
    ControlNamer.setName("list", scroller);
    scroller.setBackgroundMode(SWT.INHERIT_FORCE);
    content = Composites.createPanel(scroller);
    scroller.setContent(content);
    ControlNamer.setName("inherit", content);

    headerView = new CommitHeaderView(context, Session.HEADER_MODE, content);
    headerView.create();
    Control headerContr = headerView.getControl();

    messageText = createText(content, true);
    messageText.setLineSpacing(3);
    messageText.setCursor(null);
    StyledTextSupport.install(messageText, paneState);

    bodyText = createText(content, true);
    bodyText.setCursor(null);
    StyledTextSupport.install(bodyText, paneState);

    // Set after all three children exist, because the DetailsLayout constructor measures the
    // header and reads content's character width.
    content.setLayout(new DetailsLayout(this, headerContr));

    // Wrapped text height depends on width, so each resize recomputes the scrollable minimum size.
    scroller.addListener(SWT.Resize, e -> updateScrollSize());

    return scroller;
  }

  public Control getControl() {
    return scroller;
  }

  public void clear() {
    content.setVisible(false);
    headerView.setInfo(null, null);
    messageText.setText("");
    bodyText.setText("");
  }

  public void setDetails(@Nullable String hash, @Nullable String committerInfo, @NotNull Consumer<StyledTextContent> messageConsumer, @NotNull Consumer<StyledTextContent> bodyConsumer) {
    headerView.setInfo(hash, committerInfo);

    // A fresh accumulator per call keeps styled ranges from the previous commit out of the new
    // text.
    StyledTextContent msgAcc = new StyledTextContent();
    messageConsumer.accept(msgAcc);
    msgAcc.applyTo(messageText);

    StyledTextContent bodyAcc = new StyledTextContent();
    bodyConsumer.accept(bodyAcc);
    bodyAcc.applyTo(bodyText);

    content.setVisible(true);
    // The layout request repositions the children, and the following updateScrollSize refits the
    // scroll range to the new text heights.
    content.requestLayout();

    updateScrollSize();
  }

  @NotNull
  private StyledText createText(@NotNull Composite parent, boolean multiLine) {
    int style = multiLine ? SWT.MULTI | SWT.WRAP : SWT.SINGLE;
    StyledText text = new StyledText(parent, style | SWT.READ_ONLY);
    // A null caret shows no insertion point in this read-only text.
    text.setCaret(null);
    ControlNamer.setName("commit.info", text);
    return text;
  }

  private void updateScrollSize() {
    Rectangle clientRect = scroller.getClientArea();
    // Height -1 with a fixed width makes DetailsLayout.computeSize take its wrapping branch, so a
    // client width of 600 yields the height of text wrapped to fit 600 pixels.
    Point contentSize = content.computeSize(clientRect.width, -1);
    scroller.setMinSize(contentSize);

    ScrollBar vScroll = scroller.getVerticalBar();
    // Guards against a scroller that reports no vertical bar; the increments set a 6-pixel line
    // step and a 60-pixel page step.
    if(vScroll != null) {
      vScroll.setIncrement(6);
      vScroll.setPageIncrement(60);
    }
  }
}
