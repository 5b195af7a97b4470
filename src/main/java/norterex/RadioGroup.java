package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Radio items of which only one is selected at a time.
 */
public final class RadioGroup {
  private final List<RadioItem> items = new ArrayList<>();

  void add(@NotNull RadioItem item) {
    items.add(item);
  }

  void select(@NotNull RadioItem selected) {
    for (RadioItem item : items) {
      item.setSelected(item == selected);
    }
  }
}
