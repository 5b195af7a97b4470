package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SkipWorktreeAction
        extends ServiceAction {
    private static final Set applicableStates = WorktreeKind.plus(WorktreeKind.setOf(WorktreeKind.INDEX_ONLY, WorktreeKind.ASSUME_UNCHANGED, WorktreeKind.SKIP_WORKTREE, WorktreeKind.MODIFIED), WorktreeKind.WORKTREE_ONLY);
    private static final Set blockedStates = Sorting.of(WorktreeKind.MODIFIED, new WorktreeKind[]{WorktreeKind.ASSUME_UNCHANGED});
    private static final Set requiredStates;

    static {
        requiredStates = FlagKind.plus(FlagKind.setOf(new FlagKind[]{FlagKind.ASSUME_VALID}), FlagKind.INTENT_TO_ADD);
    }

    public SkipWorktreeAction(ServiceContext context) {
        super(context);
    }

    @Override
    public boolean isEnabled(@NotNull ActionEvent event) {
        Selection selection = event.selection();
        return selection.hasWorktreeIn(applicableStates) || selection.hasFlagIn(requiredStates);
    }

    @Override
    public void run(@NotNull ActionEvent event) {
        FilterResult filterResult = FilterFactory.filter(event.selection(), new IndexFilter(null, applicableStates, requiredStates, false, false)).getResult();
        this.showSkipWorktreeView(filterResult);
    }

    @Override
    public boolean isVisible(@NotNull ActionEvent event) {
        return event.selection().hasWorktreeIn(blockedStates);
    }

    private void showSkipWorktreeView(FilterResult filterResult) {
        this.context.getTaskRunner().execute(new SkipWorktreeOperation(filterResult.getEntries()), new TaskName("Skip Worktree"));
    }
}
