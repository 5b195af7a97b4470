/*
 * Intercepts setValue for keys that carry a commit id. If that id equals the content of the pane's
 * current selection and the selection has a tree entry, it sends a query for the selected file at
 * the root path through the target's repository. The results go to the target's UI callbacks. In
 * every other case the value goes on to PaneState unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TargetPropertyHandler extends PaneState {
    final ViewContext target;
    final DetailPane owner;

    TargetPropertyHandler(DetailPane owner, Executor settings, ProgressMonitor progress, ViewContext target) {
        super(settings, progress);

        this.owner = owner;
        this.target = target;
    }

    @Override
    public void setValue(@NotNull String num, Object value) {
        final String cmd = GitTaskRunner.extractCommand(num);
        // The key must yield a command, and that command must be a commit id, before the selection
        // is compared.
        if ((cmd != null) && CacheIds.isCommitId(cmd)) {
            if ((owner.currentSelection != null) &&
                    CacheIds.parse(cmd).equals(owner.currentSelection.getContent())) {
                final CommitQuery query = new CommitQuery(Check.notNull(owner.currentSelection).getFile(),
                        PathPrefix.ROOT);

                final CommitInfo treeEntry = owner.currentSelection.getTreeEntry();
                if (treeEntry != null) {
                    final CommitId entry = treeEntry.getCommitId();
                    target.repository.onResult(query,
                            new RepositoryContext(new CommitSelection(entry), null, null),
                            target.taskRunner,
                            new ResultChannelImpl(target.uiCallbacks));
                    // Returning here means the superclass setValue is not called for this key.
                    return;
                }
            }
        }
        super.setValue(num, value);
    }
}
