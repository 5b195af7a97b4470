/*
 * Offers one menu command backed by two checkable actions: it runs the commit action when that one
 * is enabled, and otherwise the amend action. accepts refreshes both actions before checking them,
 * and perform reads the enabled states that this refresh produced.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Commit menu's button: commits where there is something to commit, else amends the HEAD commit.
 */
final class CommitMenuCommand extends ConfirmAction {
    @NotNull
    private final CheckableAction commitAction;
    @NotNull
    private final CheckableAction amendAction;

    CommitMenuCommand(@NotNull CheckableAction commitAction, @NotNull CheckableAction amendAction, @NotNull ServiceContext context, @NotNull CommitDialogHelper dialogs,
                      @NotNull CommitSettings commitSettings, @NotNull PreferenceStore pushSettings, @NotNull ConfigFileHistory configFileHistory,
                      @NotNull LogViewInfo viewInfo, @NotNull CommitMessageFormatter formatter) {
        super(context);
        this.commitAction = commitAction;
        this.amendAction = amendAction;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        // Both actions are refreshed before the check, so the choice reflects the current
        // repository state. The command is refused only when neither action is enabled.
        this.commitAction.update();
        this.amendAction.update();
        return this.commitAction.isEnabled() || this.amendAction.isEnabled();
    }

    /**
     * Commit wins whenever both actions are enabled.
     */
    @Override
    protected void perform(@NotNull ActionRequest request) {
        (this.commitAction.isEnabled() ? this.commitAction : this.amendAction).invoke();
    }
}
