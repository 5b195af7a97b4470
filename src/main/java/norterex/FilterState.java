package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a Log window filters its commits, and the settings it filters them by.
 */
final class FilterState {
  private final boolean enabled;
  @NotNull
  private final FilterOptions settings;

  FilterState(boolean enabled, @NotNull FilterOptions settings) {
    this.enabled = enabled;
    this.settings = settings;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @NotNull
  public FilterOptions getSettings() {
    return settings;
  }
}
