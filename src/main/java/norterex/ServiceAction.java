package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selected files that runs its work through the application services.
 */
public abstract class ServiceAction {
    protected final ServiceContext context;

    protected ServiceAction(@NotNull ServiceContext context) {
        this.context = context;
    }

    public abstract boolean isEnabled(@NotNull ActionEvent event);

    public abstract void run(@NotNull ActionEvent event);

    public boolean isVisible(@NotNull ActionEvent event) {
        return true;
    }
}
