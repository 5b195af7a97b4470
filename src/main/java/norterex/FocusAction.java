package norterex;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Moves the focus to the window's main part, unless the window holds it elsewhere for now.
 */
final class FocusAction extends Command {
    @NotNull
    private final ParentWindow host;
    @NotNull
    private final BooleanSupplier held;

    FocusAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull RepositoryWindow window, @NotNull FocusTarget target, @NotNull BooleanSupplier held) {
        this.host = host;
        this.held = held;
    }

    @Override
    protected void execute() {
        final Shell shell = host.getShell();
        if (held.getAsBoolean() || shell == null || shell.isDisposed()) {
            return;
        }
        shell.forceActive();
        shell.setFocus();
    }
}
