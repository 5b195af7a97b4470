/*
 * Keeps the actions in the order given. Both the enabled check and running go through
 * firstEnabled, so what runs is whichever action is enabled at that moment.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The toolbar's drop-down of the remote actions: enabled while one of them is, it runs the first enabled one.
 */
final class RemoteMenuAction extends SelectAction<Repo> {
    @NotNull
    private final List<CheckableAction> actions;

    RemoteMenuAction(@NotNull Repo repo, @NotNull CheckableAction... actions) {
        super(repo);
        this.actions = List.of(actions);
        setTitle("Remote");
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        return firstEnabled() != null;
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        final CheckableAction action = firstEnabled();
        if (action != null) {
            action.invoke();
        }
    }

    @Nullable
    private CheckableAction firstEnabled() {
        for (CheckableAction action : actions) {
            // Each action is updated just before it is checked, so its state is fresh. Actions
            // after the first enabled one are not updated.
            action.update();
            if (action.isEnabled()) {
                return action;
            }
        }
        return null;
    }
}
