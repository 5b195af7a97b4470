package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The invocation of a {@link ServiceAction} on the current selection.
 */
public final class ActionEvent {
    private final Selection selection;

    public ActionEvent(@NotNull Selection selection) {
        this.selection = selection;
    }

    @NotNull
    public Selection selection() {
        return selection;
    }
}
