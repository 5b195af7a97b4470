/*
 * Section panel that hosts the Log details control built by its LogDetailsController inside a
 * framed panel. The first collected control becomes the single primary control and the rest are
 * kept as secondary controls; both exist only after buildContent has run.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class DetailsPanel extends SectionPanel {

  private Control control;
  private Set hiddenControls;
  final LogDetailsController owner;

  DetailsPanel(LogDetailsController owner, String id, String label, SectionContainer sectionPane) {
    super(id, label, sectionPane);
    this.owner = owner;
  }

  @NotNull
  protected Composite buildContent(@NotNull Composite parent) {
    FramedPanel factory = FramedPanel.create(parent);
    Iterator it = ControlWalker.collect(owner.createControl(factory.getBody()), true).iterator();
    // At least one control is required, since the first one is taken as primary.
    Check.assertTrue(it.hasNext());
    this.control = (Control) it.next();
    this.hiddenControls = new HashSet();

    while (it.hasNext()) {
      Control c = (Control) it.next();
      this.hiddenControls.add(c);
    }

    // Forces an initial render with no commit selected.
    this.owner.setCommit(null, true);
    Composite content = factory.getFrame();
    return content;
  }

  @Override
  protected Set getPrimaryControls() {
    return Collections.singleton(this.control);
  }

  @Override
  protected Set getSecondaryControls() {
    return Collections.unmodifiableSet(this.hiddenControls);
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    return this.buildContent(parent);
  }
}
