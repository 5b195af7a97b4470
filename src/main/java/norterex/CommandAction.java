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
        setCheckable(command.getToggle() != null);
    }

    @Override
    public boolean isChecked() {
        return isCheckable() ? command.getToggle().isChecked() : super.isChecked();
    }

    @Override
    protected boolean computeSelected() {
        return command.isVisible();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && command.isEnabled();
    }

    @NotNull
    String getLabel(@NotNull String label) {
        return command instanceof ActionCommand action ? action.getLabel(label) : label;
    }

    @Override
    protected void execute() {
        command.run();
    }

    /**
     * The menu item of the licence registration, with its key binding.
     */
    @NotNull
    public static CheckableAction create(@NotNull LicenseRegistration registration, @NotNull KeyBindings keyBindings) {
        final CommandAction action = new CommandAction(new ActionId("register"), registration);
        action.setTitle("Register...");
        action.setDescription("Shows the state of the licence.");
        keyBindings.register(action);
        return action;
    }
}
