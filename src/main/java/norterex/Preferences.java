package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The user's display preferences.
 */
public class Preferences {
  @NotNull
  private final Formats formats;

  public Preferences(@NotNull Formats formats) {
    this.formats = formats;
  }

  @NotNull
  public Formats getFormats() {
    return formats;
  }
}
