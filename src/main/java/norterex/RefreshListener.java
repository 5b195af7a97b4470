/*
 * Whatever keys changed, each settings event queues a full refresh from the root for every
 * RepositoryModel the selection controller lists. Any other entry in that list is skipped.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Refreshes the repositories open in the project window once the preferences have changed.
 */
final class RefreshListener implements SettingsListener {
    @NotNull
    private final SelectionController selectionController;
    @NotNull
    private final RepositoryRefresher refresher;

    RefreshListener(@NotNull SelectionController selectionController, @NotNull RepositoryRefresher refresher) {
        this.selectionController = selectionController;
        this.refresher = refresher;
    }

    @Override
    public void event(@NotNull Set changedKeys) {
        // changedKeys is never read, so even one unrelated key refreshes every repository. The
        // list is untyped, so the instanceof check picks out the models.
        for (Object repository : this.selectionController.getAllRepositories()) {
            if (repository instanceof RepositoryModel) {
                this.refresher.refresh((RepositoryModel)repository, Collections.singleton(new ChangeEntry(UrlFactory.ROOT, ChangeKind.FULL)));
            }
        }
    }
}
