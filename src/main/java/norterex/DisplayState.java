package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the application's windows show, as the git settings keep it, with the context the actions shown are
 * performed in.
 */
public class DisplayState implements DisplayStateView {
    private final ActionContext actionContext = new ActionContext();
    private final KeyBindings keyBindings = new KeyBindings();

    public DisplayState(@NotNull CoreContext context) {
    }

    @NotNull
    public ActionContext getActionContext() {
        return actionContext;
    }

    @Override
    @NotNull
    public KeyBindings getKeyBindings() {
        return keyBindings;
    }
}
