/*
 * Persists clone-dialog state. Two repository paths and an SVN layout flag are kept in the
 * preference store. The recent cloned URLs are kept in a RecentList that is loaded from the config
 * node once, in the constructor. Each addLastClonedUrl adds to that in-memory list and saves it
 * back under the lastClonedUrls key, so getLastClonedUrls reflects additions without another load.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloneHistory implements RepositoryPathHistory {

  /**
   * Filled by the constructor's load; afterwards it is the only copy read by getLastClonedUrls,
   * and it is written back on each add.
   */
  private final RecentList recentUrls = new RecentList();

  private final PreferenceStore preferences;
  private final ConfigNode config;

  public CloneHistory(PreferenceStore preferences, ConfigNode config) {
    this.preferences = preferences;
    this.config = config;
    recentUrls.load("lastClonedUrls", preferences, config);
  }

  @Nullable
  public Path getLastClonedRepositoryPath() {
    return readPath("lastClonedRepositoryPath");
  }

  public void setLastClonedRepositoryPath(@NotNull Path path) {
    writePath("lastClonedRepositoryPath", path);
  }

  @Nullable
  @Override
  public Path getLastRepositoryPath() {
    return readPath("lastRepositoryPath");
  }

  @Override
  public void setLastRepositoryPath(@NotNull Path path) {
    writePath("lastRepositoryPath", path);
  }

  public List getLastClonedUrls() {
    return recentUrls.getItems();
  }

  public boolean isLastSvnUseStandardLayout() {
    return preferences.getBoolean("lastSvnUseStandardLayout", true);
  }

  public void setLastSvnUseStandardLayout(boolean useStandardLayout) {
    preferences.setBoolean("lastSvnUseStandardLayout", useStandardLayout);
  }

  public void addLastClonedUrl(@NotNull String url) {
    // Passes 10 as the size argument, and saves right after, so every added URL reaches the config
    // node immediately.
    recentUrls.add(url, 10);
    recentUrls.save("lastClonedUrls", config);
  }

  @Nullable
  private Path readPath(String key) {
    // An unset key falls back to the user home on Windows and to null elsewhere, so the path
    // getters can return null only off Windows unless the stored value itself is null.
    final String pathStr = preferences.getString(key, OsType.isWindows() ? EnvDefaults.USER_HOME : null);
    return pathStr != null ? PathUtils.toPath(pathStr) : null;
  }

  private void writePath(String key, @NotNull Path path) {
    preferences.setString(key, PathUtils.toPathString(path));
  }
}
