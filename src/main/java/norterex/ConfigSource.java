package norterex;

import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read access to a git configuration.
 */
public interface ConfigSource {
  String DEFAULT_BRANCH = "master";

  @Nullable
  String getString(@NotNull String section, @Nullable String subsection, @NotNull String name);

  boolean getBoolean(@NotNull String section, @Nullable String subsection, @NotNull String name, boolean defaultValue);

  @NotNull
  Set<String> getSubsections(@NotNull String section);

  @NotNull
  default Set<String> getSubsectionNames(@NotNull String section) {
    return getSubsections(section);
  }

  /**
   * All values of a key that may be given several times; empty if it is not set.
   */
  @NotNull
  String[] getStrings(@NotNull String section, @Nullable String subsection, @NotNull String name);

  /**
   * The key's boolean value, null if it is not set.
   */
  @Nullable
  Boolean getBooleanValue(@NotNull String section, @Nullable String subsection, @NotNull String name);

  <T extends Enum<?>> T getEnum(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull T defaultValue);

  void setString(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value);

  void unset(@NotNull String section, @Nullable String subsection, @NotNull String name);

  <T> T get(@NotNull Config.SectionParser<T> parser);

  /**
   * The branch that new repositories start with (init.defaultBranch), "master" where it is not set.
   */
  @NotNull
  static RefName getRefName(@Nullable ConfigSource config) {
    final String name = config != null ? config.getString("init", null, "defaultBranch") : null;
    return RefName.fromName(name != null && !name.isBlank() ? name.trim() : DEFAULT_BRANCH);
  }
}
