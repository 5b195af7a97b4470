package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selected files that runs its work through the application services; offered for a
 * window, it acts on the file changes selected there.
 */
public abstract class ServiceAction extends ConfirmAction {
    protected ServiceAction(@NotNull ServiceContext context) {
        super(context);
    }

    public abstract boolean isEnabled(@NotNull ActionEvent event);

    public abstract void run(@NotNull ActionEvent event);

    public boolean isVisible(@NotNull ActionEvent event) {
        return true;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return isEnabled(eventOf(request));
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        run(eventOf(request));
    }

    @NotNull
    private static ActionEvent eventOf(@NotNull ActionRequest request) {
        return new ActionEvent(new Selection(request.getFiles().stream()
                .map(change -> new IndexEntry(change.getRepoRef(), change.getCurrent().getPath().getPath(), "", null, Set.of(), change.getWorkStatus()))
                .toList()));
    }
}
