/*
 * Action with two outcomes. When a repository state is open, it opens the repository settings
 * dialog. When no state is open and one entry is selected, it prompts for a new directory and
 * relocates that entry. Relocation runs inside the store's modify block. The entry is locked,
 * taken out of manual groups among the container's children and out of the store, then re-added
 * under the same id at the chosen path. The new entry is then added to this action's group.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class RepositoryRelocator extends ContextAction {

  public static void openSettings(
    RepoState state,
    boolean userScope,
    ProgressMonitor pm) {
    // Nothing opens when loading the effective config yields null.
    final EffectiveConfig settings = loadEffectiveConfig(state, "Repository Settings", pm);
    if (settings == null) {
      return;
    }

    final RepositorySettingsPage page = new RepositorySettingsPage(settings, userScope, pm);
    page.open();
  }

  private final RepositoryGroup repositoryGroup;
  private final RepositoryStore repositoryStore;

  public RepositoryRelocator(
      @NotNull RepositoryGroup repositoryGroup,
      @NotNull ServiceContext context,
      @NotNull RepositoryStore repositoryStore) {
    super(context);
    this.repositoryGroup = repositoryGroup;
    this.repositoryStore = repositoryStore;
  }

  @Override
  public boolean isApplicable(@NotNull ActionContext context) {
    if (context.getRepoState() != null) {
      return true;
    }

    Set<RepositoryEntry> selectedFiles = context.getSelectedRepositories();
    Set<RepositoryEntry> activeFiles = context.getActiveRepositories();
    // The two sizes are summed, so the action applies when exactly one entry is selected or active
    // in total. For example, 1 selected and 0 active applies, but 1 and 1 does not.
    return selectedFiles.size() + activeFiles.size() == 1;
  }

  @Override
  public void perform(@NotNull ActionContext context) {
    ProgressMonitor pm = services.getDialogOwner();
    RepoState state = context.getRepoState();
    if (state == null) {
      // getSingle returning null means there is no single target, and the action does nothing.
      final RepositoryEntry singleRepository = context.getRepositorySelection().getSingle();
      if (singleRepository == null) {
        return;
      }

      relocateRepository(singleRepository, pm);
      return;
    }
    openSettings(state, false, pm);
  }

  @Override
  public boolean isEnabled(@NotNull ActionContext context) {
    if (!isApplicable(context)) {
      return false;
    }
    ActionTarget target = context.getTargetSelection().getTarget();
    if (target instanceof EditableTarget) {
      return ((EditableTarget) target).isEditable();
    }
    return true;
  }

  private void relocateRepository(final RepositoryEntry repository, final ProgressMonitor pm) {
    DirectoryPrompt.choose(
      repository.getLocation(),
      "If the repository has been relocated, select its new location.",
      pm,
      (Consumer<Path>) exe -> {
        final RepositoryEntry newRepository = (RepositoryEntry) repositoryStore.modify(() -> {
          // If the chosen path is already in the store, the prompt opens again and this block
          // returns null, so the null check below skips updating the group.
          if (repositoryStore.findByPath(exe) != null) {
            relocateRepository(repository, pm);
            return null;
          }
          final RepositoryLock repoLock = repositoryStore.lock((RepositoryRef) repository);
          // The loop skips non-groups and groups without the entry. It stops entirely at the first
          // containing group whose grouping is not manual, so manual groups after that one keep
          // the entry.
          for (final TreeNode shown : (Collection<TreeNode>) repositoryGroup.getContainer().getChildren()) {
            if (!(shown instanceof RepositoryGroup)) {
              continue;
            }

            final RepositoryGroup potentialGrouping = ((RepositoryGroup) shown);
            if (!potentialGrouping.getRepositories().contains(repository)) {
              continue;
            }

            if (potentialGrouping.getGroupingKind() != GroupingKind.MANUAL) {
              break;
            }
            potentialGrouping.removeRepositories(Collections.singleton(repository));
          }

          // An entry already marked removed is not removed again.
          if (!repository.isRemoved()) {
            repositoryStore.remove(repository);
          }

          // The old id is reused with the new path and the lock taken above, so the relocated
          // entry keeps its identity.
          return repositoryStore.add(repository.getId(), exe, repoLock);
        });
        if (newRepository == null) {
          return;
        }

        // The group's current set gets the new entry and is set back with flags true and false.
        final Set<RepositoryEntry> selected = repositoryGroup.getRepositories();
        selected.add(newRepository);
        repositoryGroup.setRepositories(selected, true, false);
      }
    );
  }
}
