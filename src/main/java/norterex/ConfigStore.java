package norterex;

import java.io.IOException;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git configuration as JGit reads it.
 */
public class ConfigStore implements RepositoryConfig {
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

  /**
   * JGit's own configuration, which the system's configuration is read on top of.
   */
  @NotNull
  public static ConfigStore superOf(@NotNull GitConfig gitConfig) {
    return new ConfigStore(SystemReader.getInstance().openJGitConfig(null, gitConfig.getFS()));
  }

  @NotNull
  public static ConfigStore systemOf(@NotNull ConfigStore parent, @NotNull GitConfig gitConfig) {
    return new ConfigStore(SystemReader.getInstance().openSystemConfig(parent.config, gitConfig.getFS()));
  }

  @NotNull
  public static ConfigStore userOf(@NotNull ConfigStore parent, @NotNull GitConfig gitConfig) {
    return new ConfigStore(SystemReader.getInstance().openUserConfig(parent.config, gitConfig.getFS()));
  }

  /**
   * The file the configuration is read from; null for one held in memory only.
   */
  @Nullable
  public static Path pathOf(@NotNull ConfigStore store) {
    if (store.config instanceof FileBasedConfig) {
      final File file = ((FileBasedConfig) store.config).getFile();
      return file != null ? file.toPath() : null;
    }
    return null;
  }

  /**
   * Every key the configuration sets, with its value, once for each value.
   */
  @NotNull
  public static List<ConfigEntry> listEntries(@NotNull ConfigStore store) {
    final List<ConfigEntry> entries = new ArrayList<>();
    for (String section : store.config.getSections()) {
      for (String name : store.config.getNames(section)) {
        for (String value : store.config.getStringList(section, null, name)) {
          entries.add(new ConfigEntry(section, null, name, value));
        }
      }
      for (String subsection : store.config.getSubsections(section)) {
        for (String name : store.config.getNames(section, subsection)) {
          for (String value : store.config.getStringList(section, subsection, name)) {
            entries.add(new ConfigEntry(section, subsection, name, value));
          }
        }
      }
    }
    return entries;
  }

  /**
   * Writes the configuration to its file; one held in memory only stays as it is.
   */
  @SneakyThrows
  public void save() {
    if (config instanceof FileBasedConfig) {
      try {
        ((FileBasedConfig) config).save();
      } catch (IOException e) {
        throw new ConfigException(e);
      }
    }
  }

  @NotNull
  public Set<String> sections() {
    return config.getSections();
  }

  @NotNull
  public Set<String> keys(@NotNull String section) {
    return config.getNames(section);
  }

  @NotNull
  public Set<String> subsections(@NotNull String section) {
    return config.getSubsections(section);
  }

  @NotNull
  public Set<String> subkeys(@NotNull String section, @NotNull String subsection) {
    return config.getNames(section, subsection);
  }

  @Nullable
  public String getValue(@NotNull String section, @Nullable String subsection, @NotNull String key) {
    return config.getString(section, subsection, key);
  }

  /**
   * The configuration in effect for the working tree at location: its repository's config over the user's and the system's.
   */
  @NotNull
  public static ConfigStore load(@NotNull Path location, @NotNull FileSystemHolder fsHolder) throws GitException {
    return (ConfigStore) GitRepository.readRepoConfig(GitRepository2.resolveAdminDir(location), GitConfig.of(fsHolder.getFs()));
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

  @Override
  public <T extends Enum<?>> T getEnum(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull T defaultValue) {
    return config.getEnum(section, subsection, name, defaultValue);
  }

  @Nullable
  @Override
  public String getString(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return config.getString(section, subsection, name);
  }

  @Nullable
  public String getString(@NotNull ConfigKey key) {
    return config.getString(key.getSection(), null, key.getName());
  }

  /**
   * The line ending core.eol asks for ("lf", "crlf", "native"); null where it is not set.
   */
  @Nullable
  public String getEol() {
    return config.getString(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_EOL);
  }

  @NotNull
  public CoreConfig.AutoCRLF getAutoCrlf() {
    return getEnum(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_AUTOCRLF, CoreConfig.AutoCRLF.FALSE);
  }

  @NotNull
  @Override
  public String[] getStrings(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return config.getStringList(section, subsection, name);
  }

  @Nullable
  @Override
  public Boolean getBooleanValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return config.getString(section, subsection, name) != null || config.getNames(section, subsection).contains(name)
        ? Boolean.valueOf(config.getBoolean(section, subsection, name, false)) : null;
  }

  @Override
  public void setString(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value) {
    config.setString(section, subsection, name, value);
  }

  public void removeSection(@NotNull String section, @Nullable String subsection) {
    config.unsetSection(section, subsection);
  }

  @Override
  public void unset(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    config.unset(section, subsection, name);
  }

  /**
   * The file the configuration is read from, or a description for one held in memory only.
   */
  @NotNull
  public static String getDisplayName(@NotNull ConfigStore store) {
    final Path file = pathOf(store);
    return file != null ? file.toString() : "in-memory git configuration";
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
