package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FilteredVisitor extends GraphRefresh {

    final Set<String> refs;
    final RefWalkerType walker;
    final boolean includeAll;
    final RefCallback callback;
    final RefManager owner;

    FilteredVisitor(RefManager objectId, Repository3 args, String visitor, Set<String> repoContext, RefWalkerType output, boolean context, RefCallback prefs) {
        super(args, visitor);
        owner = objectId;
        refs = repoContext;
        this.walker = output;
        includeAll = context;
        callback = prefs;
    }

    @Override
    protected void visit(@NotNull ClientFlags logger, @NotNull ProtocolFlags indexer) throws GitException {
        owner.walk(refs, walker, includeAll, callback, logger, indexer);
    }
}
