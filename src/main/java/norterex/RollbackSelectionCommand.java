/*
 * Puts a confirmation dialog in front of a RollbackCommand. The action is offered exactly when the
 * wrapped command accepts the request, and perform asks first and delegates only after a yes. The
 * dialog's choice not to be asked again is kept in the preference store under NO_CONFIRM_KEY.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Rolls the selected files back to HEAD after the user confirmed it, unless the user chose not to be asked again.
 */
final class RollbackSelectionCommand extends ConfirmAction {
    static final String NO_CONFIRM_KEY = "rollback.noConfirmation";

    @NotNull
    private final RollbackCommand rollback;
    @NotNull
    private final PreferenceStore settings;

    RollbackSelectionCommand(@NotNull RollbackCommand rollback, @NotNull PreferenceStore settings, @NotNull ServiceContext context, @NotNull Repo repo) {
        super(context);
        this.rollback = rollback;
        this.settings = settings;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return this.rollback.accepts(request);
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        boolean confirmed;
        try {
            // Saving the choice not to be asked again can fail with an IOException, which is
            // handled below.
            confirmed = MessageDialogs.confirmWithSuppression("rollbackSelection", "Rollback", "Roll back the selected files?",
                "Their changes in the index and in the working tree will be lost.", "Rollback", this.settings, NO_CONFIRM_KEY, this.context.getDialogOwner());
        } catch (IOException e) {
            // When the settings can't be saved the rollback is not run, even where the user
            // agreed.
            MessageDialogs.showError("Rollback", "Failed to save the settings", String.valueOf(e.getMessage()), this.context.getDialogOwner());
            return;
        }
        if (confirmed) {
            this.rollback.perform(request);
        }
    }
}
