package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the sections of a window share: the composite they are stacked in, laid out anew when a
 * section collapses or expands.
 */
class SectionContainer {
  @Nullable
  private Composite composite;

  void setControl(@NotNull Composite composite) {
    this.composite = composite;
  }

  void layout() {
    if (composite != null && !composite.isDisposed()) {
      composite.layout(true, true);
    }
  }
}
