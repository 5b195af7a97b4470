/*
 * Operations for opening a repository file with its matching external tool, and for running a tool
 * with an environment map, followed either by a refresh runnable or by reporting to a callback.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExternalToolLauncher extends FileResolver {
  @Nullable
  TaskResult openWithExternalTool(@NotNull RepoRef file, @NotNull ProgressMonitor progress) throws GitException;

  void runExternalTool(@NotNull ExternalTool tool, @NotNull Map environment, @NotNull ProgressMonitor progress, @NotNull Runnable refresh);

  void runExternalToolWithCallback(@NotNull ExternalTool tool, @NotNull Map environment, @NotNull Reporter callback, @NotNull ProgressMonitor progress);
}
