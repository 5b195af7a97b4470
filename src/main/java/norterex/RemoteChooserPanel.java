/*
 * Chooser panel whose items are RemoteCandidate objects. Each item is labelled by its display
 * name: the URL followed by the description in parentheses.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class RemoteChooserPanel extends ChooserPanel {
  RemoteChooserPanel(final String title, final Composite parent) {
    super(title, parent);
  }

  @NotNull
  protected String getLabel(@NotNull final RemoteCandidate candidate) {
    final String displayName = candidate.getDisplayName();
    return displayName;
  }

  @Override
  @NotNull
  protected String getLabel(@NotNull final Object item) {
    // The item is cast, so an item that is not a RemoteCandidate throws ClassCastException.
    return this.getLabel((RemoteCandidate)item);
  }
}
