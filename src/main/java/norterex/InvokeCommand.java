package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command that performs an action of the menus and toolbars, where the action is enabled.
 */
final class InvokeCommand extends Command {
    @NotNull
    private final CheckableAction action;

    InvokeCommand(@NotNull CheckableAction action) {
        this.action = action;
    }

    @Override
    public boolean isEnabled() {
        return action.isEnabled();
    }

    @Override
    protected void execute() {
        action.invoke();
    }
}
