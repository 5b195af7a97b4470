package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a window keeps the layout of its panels: the sizes and the collapsed state of each, stored under
 * the window's key.
 */
final class PanelLayout {
  private final String key;

  PanelLayout(@NotNull String key) {
    this.key = key;
  }

  @NotNull
  String getWeightsKey() {
    return key + ".weights";
  }

  @NotNull
  String getExpandedKey(@NotNull String panelId) {
    return key + "." + panelId + ".expanded";
  }
}
