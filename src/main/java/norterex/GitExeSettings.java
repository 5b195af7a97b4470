package norterex;

/**
 * Settings for Git specifics,
 * like the GitExecutable commandline client.
 */
public final class GitExeSettings extends NamedSettings {

  private final BooleanSetting useSystemGitFlow;

  public GitExeSettings(ConfigNode originalConfig) {
    super("gitExe", originalConfig);
    useSystemGitFlow = new BooleanSetting("useSystemGitFlow", false, originalConfig);
  }

  @Override
  protected void onChanged() {
    GitExecutable.clearVersionCache();
  }

  public boolean isUseSystemGitFlow() {
    return useSystemGitFlow.get();
  }

  public void setUseSystemGitFlow(boolean useSystemGitFlow) {
    this.useSystemGitFlow.set(useSystemGitFlow);
  }

}
