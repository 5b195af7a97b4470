package norterex;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories opened in the application, by their directory.
 */
public class RepositoryRegistry {
  private final Map<Path, GitRepository2> repositories = new LinkedHashMap<>();

  public synchronized void register(@NotNull GitRepository2 repository) {
    repositories.put(repository.getDirectory(), repository);
  }
}
