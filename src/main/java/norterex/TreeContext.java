package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a status scan reads a working tree's Git-LFS files with: the working tree, git's file system settings, the
 * repository's configuration and its index.
 */
public final class TreeContext {
  @NotNull
  private final Path workTree;
  @NotNull
  private final GitConfig fileSystem;
  @NotNull
  private final ConfigSource config;
  @NotNull
  private final GitIndex index;

  public TreeContext(@NotNull Path workTree, @NotNull GitConfig fileSystem, @NotNull ConfigSource config, @NotNull GitIndex index) {
    this.workTree = workTree;
    this.fileSystem = fileSystem;
    this.config = config;
    this.index = index;
  }

  @NotNull
  Path getWorkTree() {
    return workTree;
  }

  @NotNull
  GitIndex getIndex() {
    return index;
  }

  /**
   * The git directory that the working trees of the repository share, which holds lfs/objects.
   */
  @NotNull
  Path getCommonGitDir() throws IOException {
    return GitRepository.resolveGitDir(index.repository.getGitDirPath());
  }

  /**
   * The working tree's attributes, with the user's attributes file: core.attributesFile, else
   * $XDG_CONFIG_HOME/git/attributes or ~/.config/git/attributes.
   */
  @NotNull
  ExcludeRules getAttributes() throws IOException {
    return ExcludeRules.of(workTree, getGlobalAttributesFile());
  }

  @NotNull
  private Path getGlobalAttributesFile() {
    final File homeDirectory = fileSystem.getHomeDirectory();
    final Path home = homeDirectory != null ? homeDirectory.toPath() : Path.of(EnvDefaults.USER_HOME);
    final String value = config.getString("core", null, "attributesfile");
    if (value != null) {
      return value.startsWith("~/") ? home.resolve(value.substring(2)) : workTree.resolve(value);
    }
    @Nullable final String configHome = System.getenv("XDG_CONFIG_HOME");
    return configHome != null ? Path.of(configHome, "git", "attributes") : home.resolve(".config/git/attributes");
  }
}
