package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks whether to rebase the current branch onto the picked commit, and makes the task that does it.
 */
final class RebaseDialog {
    @NotNull
    private final RepoState target;
    @Nullable
    private final CommitId onto;
    @NotNull
    private final ProgressMonitor owner;

    RebaseDialog(boolean hasFilters,
                 @NotNull RepoState target,
                 @NotNull StartPointRef startPoint,
                 @NotNull BaseContext gitRepo,
                 @NotNull ServiceContext context,
                 @NotNull Services services,
                 @NotNull ProgressMonitor owner) {
        this.target = target;
        this.onto = startPoint.getCommit();
        this.owner = owner;
    }

    /**
     * Runs the handler once the user has confirmed; without a picked commit, tells the user instead.
     */
    void show(@NotNull SimpleAction onConfirm) {
        if (onto == null) {
            MessageDialogs.showError(RebaseTexts.rebaseTitle(), "No commit selected.", "Please select the commit to rebase onto.", owner);
            return;
        }
        new ConfirmDialog("sgRebaseConfirm", RebaseTexts.rebaseTitle(),
            "Do you want to rebase the current branch onto commit " + Ids.toShortString(onto) + "?",
            RebaseTexts.rebaseToHeadDescription(), RebaseTexts.rebaseMenuName(), true, owner).open(onConfirm);
    }

    @NotNull
    TaskBody createRebaseCommand() {
        return new RebaseSupport.RebaseOntoTask(target, Check.notNull(onto), new GitContext(ClientFlags.DEFAULT));
    }
}
