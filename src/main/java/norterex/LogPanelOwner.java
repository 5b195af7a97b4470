package norterex;

import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The window the Log's panels are shown in: what it has loaded and how it filters and refreshes the Log.
 */
public interface LogPanelOwner extends NodeCacheHolder {
  @Nullable
  LogLoader getNodeCacheFor(@NotNull Repository repo);

  @Nullable
  LogNodeFactory getNodeFactory();

  @NotNull
  NodeFilter getNodeFilter();

  boolean isAutoRefresh();

  /**
   * Loads the Log again; with preserveCaches the given caches are kept, the root (if any) is the one to load.
   */
  void refreshLog(boolean preserveCaches, @NotNull Collection caches, @NotNull LogReset reset, @Nullable Path root);

  /**
   * The selection the window applies once its Log has loaded, if any.
   */
  @Nullable
  PendingChoice getPendingSelection();
}
