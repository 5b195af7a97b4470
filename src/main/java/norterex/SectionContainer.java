package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Sections stacked one below the other, each under its title; clicking a title collapses or
 * expands the section.
 */
class SectionContainer {

  private final Composite composite;

  SectionContainer(@NotNull Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
  }

  @NotNull
  Composite getControl() {
    return composite;
  }

  void add(@NotNull SectionPanel panel) {
    final Label title = new Label(composite, SWT.NONE);
    title.setText(panel.getLabel());
    title.setData(panel.getId());
    title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    title.addListener(SWT.MouseUp, event -> panel.setExpanded(!panel.isExpanded()));

    final Control control = panel.createControl(composite);
    control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    composite.layout(true, true);
  }

  void layout() {
    composite.layout(true, true);
  }
}
