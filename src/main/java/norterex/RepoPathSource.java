package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface RepoPathSource extends TaskBody {
  @NotNull
  Path getPath();

  void reload();
}
