package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the previous place of the text searched last in the focused view.
 */
final class FindPreviousAction extends FindNextAction {
    FindPreviousAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull PreferenceStore searchSettings, @NotNull ProgressMonitor monitor) {
        super(host, searchSettings, monitor, false);
    }
}
