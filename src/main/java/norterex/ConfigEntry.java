package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One key of a git configuration with its value, such as branch.main.remote = origin.
 */
public final class ConfigEntry {
  @NotNull
  private final String key;
  @NotNull
  private final String value;

  public ConfigEntry(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value) {
    this.key = section + (subsection != null ? "." + subsection : "") + "." + name;
    this.value = value;
  }

  @NotNull
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
