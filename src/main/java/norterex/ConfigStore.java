package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Set;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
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

  /**
   * A configuration read from {@code file} on top of {@code parent}; call {@link #load()} to read it.
   */
  @NotNull
  public static ConfigStore createChild(@NotNull ConfigStore parent, @NotNull Path file, @NotNull GitConfig gitConfig) {
    return new ConfigStore(new FileBasedConfig(parent.config, file.toFile(), gitConfig.getFS()));
  }

  public void load() throws ConfigException {
    if (config instanceof FileBasedConfig) {
      try {
        ((FileBasedConfig) config).load();
      } catch (IOException | ConfigInvalidException | IllegalArgumentException e) {
        throw new ConfigException(e);
      }
    }
  }

  /**
   * Reads the configuration file again, if it comes from one.
   */
  public void open() {
    try {
      load();
    } catch (ConfigException e) {
      throw new IllegalStateException("Could not read " + config, e);
    }
  }

  /**
   * Declares the subsection, such as {@code [branch "name"]}, unless it is there.
   */
  public void set(@NotNull String section, @NotNull String subsection) {
    if (!config.getSubsections(section).contains(subsection)) {
      // JGit keeps the header of a section whose last entry is unset
      config.setString(section, subsection, "declared", "true");
      config.unset(section, subsection, "declared");
    }
  }

  /**
   * Writes the configuration back to its file, if it comes from one.
   */
  public void save() {
    if (config instanceof FileBasedConfig) {
      try {
        ((FileBasedConfig) config).save();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public <T extends Enum<?>> T getEnum(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull T defaultValue) {
    return config.getEnum(section, subsection, name, defaultValue);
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
