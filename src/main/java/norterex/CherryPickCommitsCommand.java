package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the selected commits onto the current branch, oldest first (the Log lists them newest first).
 */
final class CherryPickCommitsCommand extends ContextActionCommand {
    CherryPickCommitsCommand(@NotNull ServiceContext context) {
        super(new CherryPickAction(context), context);
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        final CommitSet commits = Check.notNull(request.getCommits());
        final List<CommitId> oldestFirst = new ArrayList<>(commits.getCommits());
        Collections.reverse(oldestFirst);
        super.perform(new ActionRequest(request.getState(), () -> new CommitSet(oldestFirst, commits.getBranchRef())));
    }
}
