package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories opened in the application, by their directory.
 */
public class RepositoryRegistry {
  private final Map<Path, GitRepository2> repositories = new LinkedHashMap<>();
  private final List<SelectionListener> selectionListeners = new ArrayList<>();
  private final RepositoryGroup root = new RepositoryGroup("Repositories", GroupingKind.MANUAL, null);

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

  /**
   * The innermost group below the top group that holds the repository, or null if no group holds it.
   */
  @Nullable
  public synchronized RepositoryGroup getGroup(@NotNull RepositoryEntry repository) {
    return findGroup(root, repository);
  }

  /**
   * The groups the user made below the top group, each before the groups inside it.
   */
  @NotNull
  public synchronized List<RepositoryGroup> getGroups() {
    final List<RepositoryGroup> groups = new ArrayList<>();
    collectGroups(root, groups);
    return groups;
  }

  /**
   * Takes the repositories out of the groups the user made and puts them into the group.
   */
  public synchronized void moveToGroup(@NotNull Set<RepositoryEntry> moved, @NotNull RepositoryGroup target) {
    for (RepositoryGroup group : getGroups()) {
      if (group != target && group.getRepositories().stream().anyMatch(moved::contains)) {
        group.removeRepositories(moved);
      }
    }
    final Set<RepositoryEntry> members = target.getRepositories();
    members.addAll(moved);
    target.setRepositories(members, true, false);
  }

  private static void collectGroups(@NotNull RepositoryGroup group, @NotNull List<RepositoryGroup> groups) {
    for (TreeNode child : group.getChildren()) {
      if (child instanceof RepositoryGroup && ((RepositoryGroup) child).getGroupingKind() == GroupingKind.MANUAL) {
        groups.add((RepositoryGroup) child);
        collectGroups((RepositoryGroup) child, groups);
      }
    }
  }

  @Nullable
  private RepositoryGroup findGroup(@NotNull RepositoryGroup group, @NotNull RepositoryEntry repository) {
    for (TreeNode child : group.getChildren()) {
      if (child instanceof RepositoryGroup) {
        final RepositoryGroup found = findGroup((RepositoryGroup) child, repository);
        if (found != null) {
          return found;
        }
      }
    }
    return group != root && group.getRepositories().contains(repository) ? group : null;
  }
}
