/*
 * Sets the skip-worktree flag on selected index entries. The action is enabled when the selection
 * has a worktree state in applicableStates or a flag in requiredStates. run filters the selection
 * with those same sets before queuing a SkipWorktreeOperation.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SkipWorktreeAction
        extends ServiceAction {
    private static final Set applicableStates = WorktreeState.plus(WorktreeState.setOf(WorktreeState.INDEX_ONLY, WorktreeState.ASSUME_UNCHANGED, WorktreeState.SKIP_WORKTREE, WorktreeState.MODIFIED), WorktreeState.WORKTREE_ONLY);
    private static final Set blockedStates = Sorting.of(WorktreeState.MODIFIED, new WorktreeState[]{WorktreeState.ASSUME_UNCHANGED});
    private static final Set requiredStates;

    static {
        requiredStates = FlagState.plus(FlagState.setOf(new FlagState[]{FlagState.ASSUME_VALID}), FlagState.INTENT_TO_ADD);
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
        // Only entries that pass IndexFilter with the same state and flag sets reach the
        // operation.
        FilterResult filterResult = FilterFactory.filter(event.selection(), new IndexFilter(null, applicableStates, requiredStates, false, false)).getResult();
        this.showSkipWorktreeView(filterResult);
    }

    @Override
    public boolean isVisible(@NotNull ActionEvent event) {
        // Visibility depends only on the MODIFIED and ASSUME_UNCHANGED worktree states, not on the
        // flag set used by isEnabled.
        return event.selection().hasWorktreeIn(blockedStates);
    }

    private void showSkipWorktreeView(FilterResult filterResult) {
        this.context.getTaskRunner().execute(new SkipWorktreeOperation(filterResult.getEntries()), new TaskName("Skip Worktree"));
    }
}
