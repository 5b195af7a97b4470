/*
 * Graph refresh step that, when applied, hands its stored commit set, refresh mode, include-all
 * flag and selection request to the owning RefManager's requestLoad. It adds the two flag objects
 * it receives at apply time.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FilteredVisitor extends GraphRefresh {

    final Set<CommitId> refs;
    final RefreshMode walker;
    final boolean includeAll;
    final SelectionRequest callback;
    final RefManager owner;

    FilteredVisitor(RefManager objectId, Repository3 args, String visitor, Set<CommitId> repoContext, RefreshMode output, boolean context, SelectionRequest prefs) {
        // The repository and the string go to GraphRefresh; everything else is kept only to be
        // forwarded in apply.
        super(args, visitor);
        owner = objectId;
        refs = repoContext;
        this.walker = output;
        includeAll = context;
        callback = prefs;
    }

    @Override
    protected void apply(@NotNull ClientFlags logger, @NotNull ProtocolFlags indexer) throws GitException {
        owner.requestLoad(refs, walker, includeAll, callback, logger, indexer);
    }
}
