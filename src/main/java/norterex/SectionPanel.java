package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A titled section shown in a {@link SectionContainer}; collapsed, it hides its secondary controls.
 */
abstract class SectionPanel {

  private final String id;
  private final String label;
  private final SectionContainer container;
  private boolean expanded = true;

  protected SectionPanel(@NotNull String id, @NotNull String label, @NotNull SectionContainer container) {
    this.id = id;
    this.label = label;
    this.container = container;
  }

  @NotNull
  String getId() {
    return id;
  }

  @NotNull
  String getLabel() {
    return label;
  }

  @NotNull
  SectionContainer getContainer() {
    return container;
  }

  boolean isExpanded() {
    return expanded;
  }

  void setExpanded(boolean expanded) {
    this.expanded = expanded;
    for (Object control : getSecondaryControls()) {
      ((Control) control).setVisible(expanded);
    }
    container.layout();
  }

  @NotNull
  protected abstract Control createControl(@NotNull Composite parent);

  /**
   * The controls that stay shown while the section is collapsed.
   */
  protected abstract Set getPrimaryControls();

  /**
   * The controls hidden while the section is collapsed.
   */
  protected abstract Set getSecondaryControls();
}
