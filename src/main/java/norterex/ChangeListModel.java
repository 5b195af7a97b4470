/*
 * Change model for a repository root that also keeps a secondary commit, a list of changed items
 * and a primary change set next to the state passed to ChangeModelBase.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Change model that also holds a list of changed items.
 */

final class ChangeListModel extends ChangeModelBase {
    private final ChangeSet primary;
    private final List items;
    private final CommitId commit;
    private final ChangeSource source;
    private final CommitId secondary;

    public ChangeListModel(@NotNull Repository3 repository, @NotNull PathPrefix root, @NotNull ChangeKind scope,
                           @NotNull CommitId secondary, @NotNull List items, @NotNull ChangeSource source,
                           @Nullable CommitId commit, @NotNull ChangeSet primary,
                           @Nullable ChangeListener listener) {
        // Source goes to the base class and is also stored here; commit may be null.
        super(repository, root, scope, source, listener);
        this.commit = commit;
        this.secondary = secondary;
        this.items = items;
        this.source = source;
        this.primary = primary;
    }

    public CommitId getSecondary() {
        return secondary;
    }

    public List getItems() {
        // Returns the list given to the constructor, not a copy.
        return items;
    }

    @NotNull
    public ChangeSet getPrimary() {
        return primary;
    }
}
