package norterex;

import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git configuration as JGit reads it.
 */
public class ConfigStore implements ConfigSource {
  @NotNull
  private final Config config;

  public ConfigStore(@NotNull Config config) {
    this.config = config;
  }

  @Nullable
  @Override
  public String getString(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return config.getString(section, subsection, name);
  }

  @Override
  public boolean getBoolean(@NotNull String section, @Nullable String subsection, @NotNull String name, boolean defaultValue) {
    return config.getBoolean(section, subsection, name, defaultValue);
  }

  @NotNull
  @Override
  public Set<String> getSubsections(@NotNull String section) {
    return config.getSubsections(section);
  }

  @Override
  public <T> T get(@NotNull Config.SectionParser<T> parser) {
    return config.get(parser);
  }
}
