/*
 * Holds the Git user name and email, reading them from and writing them to the config reached
 * through the configured Git executable. load clears both values and, if asked, reads them.
 * configLoaded records whether both were found. saveIfNeeded writes them back only when that
 * earlier load did not find both. Config open and save failures are logged, not thrown.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitUserConfig
{
  private final static Logger log = LoggerFactory.getLogger("norterex.gitconfig");

  @Nullable
  private String name;
  @Nullable
  private String email;

  /**
   * True only when the last load read both name and email from the config.
   */
  private boolean configLoaded;

  @Nullable
  public String getName()
  {
    return name;
  }

  public void setName(@Nullable String name)
  {
    this.name = name;
  }

  @Nullable
  public String getEmail()
  {
    return email;
  }

  public void setEmail(@Nullable String email)
  {
    this.email = email;
  }

  /**
   * Returns true when loading was requested but name or email was missing, i.e. the caller still
   * has to ask for them. With loadFromConfig false, it returns false and both values stay null.
   */
  public boolean load(@NotNull GitExeSettings settings, boolean loadFromConfig)
  {
    name = null;
    email = null;
    configLoaded = false;

    if (loadFromConfig)
    {
      loadFromConfig(settings);
      configLoaded = name != null && email != null;
    }

    String oldName = name;
    String oldEmail = email;

    name = oldName;
    email = oldEmail;

    return loadFromConfig && !configLoaded;
  }

  public void saveIfNeeded(@NotNull GitExeSettings settings, boolean setAsConfig)
  {
    // Skips writing when both values already came from the config during load.
    if (setAsConfig && !configLoaded)
    {
      saveToConfig(settings);
    }
  }

  private void saveToConfig(GitExeSettings settings)
  {
    ConfigStore cfg;

    try
    {
      cfg = GitRepository.openConfig(GitExecutable.getConfigFor(settings.getExecutablePath()));
    }
    catch (ConfigException e)
    {
      log.error("error loading user config", e);
      return;
    }

    // Empty or null values remove the key instead of writing an empty string.
    setConfigValue("user", "name", name, cfg);
    setConfigValue("user", "email", email, cfg);

    try
    {
      cfg.save();
    }
    catch (Exception e)
    {
      log.error("error saving " + ConfigStore.getDisplayName(cfg), e);
    }

    // The email is also pushed to the application only when a user profile exists. This runs even
    // if the save above failed.
    if (email != null)
    {
      if (Application.getUserProfile() != null)
      {
        Application.setUserEmail(email);
      }
    }
  }

  private void setConfigValue(String section, String key, @Nullable String value, ConfigSource cfg)
  {
    if (ShellSplitter.isEmpty(value))
    {
      cfg.unset(section, null, key);
    }
    else
    {
      cfg.setString(section, null, key, value);
    }
  }

  /**
   * On an open failure the fields stay null, so load reports the values as missing.
   */
  private void loadFromConfig(GitExeSettings settings)
  {
    ConfigStore config;
    try
    {
      config = GitRepository.openConfig(GitExecutable.getConfigFor(settings.getExecutablePath()));
    }
    catch (ConfigException e)
    {
      log.error("error loading user config", e);
      return;
    }

    name = config.getString("user", null, "name");
    email = config.getString("user", null, "email");
  }
}
