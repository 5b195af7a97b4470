package norterex;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a linked working tree of the repository, which the user picks, as a root of the window's list.
 */
final class WorktreeOpenAction extends WorktreeAction {
    @NotNull
    private final RootStateSource rootStateSource;
    @NotNull
    private final Navigator navigator;

    WorktreeOpenAction(@NotNull ServiceContext mainContext, @NotNull MenuCommandsBuilder menuCommandsBuilder, @NotNull Scaler scaler,
                       @NotNull RootStateSource rootStateSource, @NotNull Navigator navigator) {
        super(mainContext, "Open Worktree");
        this.rootStateSource = rootStateSource;
        this.navigator = navigator;
    }

    @Override
    protected void perform(@NotNull ActionContext context) {
        final String path = chooseWorktree(Check.notNull(context.getRepository()), "open", null);
        if (path != null) {
            RootActions.add(rootStateSource, navigator, Paths.get(path));
        }
    }
}
