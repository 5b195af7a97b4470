package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a command of a window as a menu or tool item; choosing the item runs the command.
 */
public final class CommandAction extends CheckableAction {
    @NotNull
    private final Command command;

    CommandAction(@NotNull ActionId id, @NotNull Command command) {
        this.command = command;
        setActionId(id);
        setChecked(command.getState() == CommandState.on);
    }

    @Override
    protected boolean computeSelected() {
        return command.isVisible();
    }

    @Override
    protected void execute() {
        command.run();
    }
}
