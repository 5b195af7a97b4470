package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.Nullable;

/**
 * Settings for Git specifics,
 * like the GitExecutable commandline client.
 */
public final class GitExeSettings extends NamedSettings implements GitOptions {

  private final BooleanSetting useSystemGitFlow;
  private final ConfigNode config;

  public GitExeSettings(ConfigNode originalConfig) {
    super("gitExe", originalConfig);
    config = originalConfig;
    useSystemGitFlow = new BooleanSetting("useSystemGitFlow", false, originalConfig);
  }

  @Override
  protected void onChanged() {
    GitExecutable.clearVersionCache();
  }

  /**
   * The git executable chosen in the settings ("executable"), null for the git found on the PATH.
   */
  @Nullable
  public Path getExecutablePath() {
    final String path = config.getString("executable", null);
    return path != null && !path.isBlank() ? Paths.get(path) : null;
  }

  @Nullable
  public Path getExecutable() {
    return getExecutablePath();
  }

  public void setExecutablePath(@Nullable Path path) {
    config.setString("executable", path != null ? path.toString() : "");
  }

  public boolean isUseSystemGitFlow() {
    return useSystemGitFlow.get();
  }

  public void setUseSystemGitFlow(boolean useSystemGitFlow) {
    this.useSystemGitFlow.set(useSystemGitFlow);
  }

}
