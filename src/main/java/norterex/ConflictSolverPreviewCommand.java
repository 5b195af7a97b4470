package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens git's merge tool on the one conflicted file shown in the preview.
 */
final class ConflictSolverPreviewCommand extends ConflictSolverCommand {
    ConflictSolverPreviewCommand(@NotNull ServiceContext context) {
        super(context);
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        return request.getFiles().size() == 1 && super.accepts(request);
    }
}
