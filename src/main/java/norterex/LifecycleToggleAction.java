package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the Log window take the changes of its working tree anew.
 */
final class LifecycleToggleAction extends CheckableAction {
    @NotNull
    private final LifecycleEvents events;

    LifecycleToggleAction(@NotNull LifecycleEvents events) {
        super("Reload Changes");
        this.events = events;
    }

    @Override
    protected void execute() {
        this.events.reset();
    }
}
