package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface RepoPathSource extends TaskBody {
  @NotNull
  Path getPath();

  void reload();

  /**
   * Brings what is shown for the path up to date.
   */
  void refresh(@NotNull ProtocolFlags flags) throws TaskException;

  /**
   * Keeps the task from bringing anything up to date once it runs.
   */
  void cancel();
}
