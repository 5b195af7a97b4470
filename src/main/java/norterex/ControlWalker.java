/*
 * Flattens a control and the controls under it into one list, the given control always first, for
 * code that must visit a whole widget tree or just one level of it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ControlWalker {

  private ControlWalker() {
  }

  /**
   * The control followed by its children, depth first; with deep also the children's children.
   */
  @NotNull
  static List<Control> collect(@NotNull Control control, boolean deep) {
    final List<Control> controls = new ArrayList<>();
    controls.add(control);
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        // Without deep only the direct children are added, so a control inside a child Composite
        // is skipped; with deep each child brings its whole subtree, in pre-order.
        if (deep) {
          controls.addAll(collect(child, true));
        } else {
          controls.add(child);
        }
      }
    }
    return controls;
  }
}
