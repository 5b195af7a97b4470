package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the selected commits onto the current branch.
 */
final class CherryPickCommitsCommand extends ContextActionCommand {
    CherryPickCommitsCommand(@NotNull ServiceContext context) {
        super(new CherryPickAction(context), context);
    }
}
