/*
 * Picks between two push paths at run time. The review-push action is refreshed and preferred
 * whenever it is enabled; otherwise a PushCommand made from the same context decides whether to
 * accept and does the push.
 */
package norterex;

import com.miratra.norterex.RepositoryProvider;
import org.jetbrains.annotations.NotNull;

/**
 * The Push menu's button: pushes for review where the repository takes Gerrit pushes, else pushes the current branch.
 */
final class PushMenuCommand extends ConfirmAction {
    @NotNull
    private final CheckableAction gerritPushAction;
    @NotNull
    private final PushCommand push;

    PushMenuCommand(@NotNull CheckableAction checksAction, @NotNull CheckableAction gerritPushAction, @NotNull RepositoryProvider repositories,
                    @NotNull CommitSettings commitSettings, @NotNull ServiceContext context, @NotNull LogViewInfo viewInfo) {
        super(context);
        this.gerritPushAction = gerritPushAction;
        this.push = new PushCommand(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        // update refreshes the enabled state before it is read. perform reads it again without
        // refreshing.
        this.gerritPushAction.update();
        return this.gerritPushAction.isEnabled() || this.push.accepts(request);
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        // So the plain push runs only when the review push is disabled.
        if (this.gerritPushAction.isEnabled()) {
            this.gerritPushAction.invoke();
        } else {
            this.push.perform(request);
        }
    }
}
