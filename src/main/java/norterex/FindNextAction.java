/*
 * A command that repeats the last search, read from the search settings, in the focused control.
 * The forward flag picks the direction: true for this action and false for its FindPreviousAction
 * subclass.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Selects the next place of the text searched last in the focused view.
 */
class FindNextAction extends WindowCommand {
    @NotNull
    private final PreferenceStore searchSettings;
    @NotNull
    private final ProgressMonitor monitor;
    /**
     * True searches after the current selection, false before it.
     */
    private final boolean forward;

    FindNextAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull PreferenceStore searchSettings, @NotNull ProgressMonitor monitor) {
        this(host, searchSettings, monitor, true);
    }

    /**
     * Protected so that a subclass can fix the direction.
     */
    protected FindNextAction(@NotNull ParentWindow host, @NotNull PreferenceStore searchSettings, @NotNull ProgressMonitor monitor, boolean forward) {
        super(host);
        this.searchSettings = searchSettings;
        this.monitor = monitor;
        this.forward = forward;
    }

    @Override
    protected void execute(@NotNull Shell shell) {
        // Does nothing when no control of this shell has the focus or no non-empty text has been
        // stored yet.
        FocusedSearch.findAgain(shell, searchSettings, forward, monitor);
    }
}
