/*
 * An SWT radio button whose selection is kept by a RadioGroup. It registers itself with the group,
 * and both a user click and select() go through group.select, which sets this button and clears
 * the rest.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A radio button that belongs to a {@link RadioGroup}.
 */
public final class RadioItem {
  @NotNull
  private final Button button;
  @NotNull
  private final RadioGroup group;

  public RadioItem(@NotNull String text, @NotNull RadioGroup group, @NotNull Composite parent) {
    this.group = group;
    this.button = new Button(parent, SWT.RADIO);
    button.setText(text);
    button.addListener(SWT.Selection, e -> {
      // The check skips Selection events from a button that was turned off.
      if (button.getSelection()) {
        group.select(this);
      }
    });
    group.add(this);
  }

  public void select() {
    group.select(this);
  }

  void setSelected(boolean selected) {
    button.setSelection(selected);
  }

  public boolean isSelected() {
    return button.getSelection();
  }

  @NotNull
  public Control getControl() {
    return button;
  }
}
