package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories opened in the application, by their directory.
 */
public class RepositoryRegistry {
  private final Map<Path, GitRepository2> repositories = new LinkedHashMap<>();
  private final List<SelectionListener> selectionListeners = new ArrayList<>();

  public synchronized void register(@NotNull GitRepository2 repository) {
    repositories.put(repository.getDirectory(), repository);
  }

  public synchronized void addSelectionListener(@NotNull SelectionListener listener) {
    selectionListeners.add(listener);
  }

  public synchronized void removeSelectionListener(@NotNull SelectionListener listener) {
    selectionListeners.remove(listener);
  }

  /**
   * What the reader reads while no repository is registered.
   */
  public synchronized Object readLocked(@NotNull Supplier reader) {
    return reader.get();
  }

  @NotNull
  public Set<RepositoryEntry> getMembers(@NotNull RepositoryGroup group) {
    return group.getRepositories();
  }
}
