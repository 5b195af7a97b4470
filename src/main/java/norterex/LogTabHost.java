package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The tab a Log window's actions are registered for: its control and its tab actions.
 */
interface LogTabHost extends GraphViewFactory<LogGraphModel> {
    @NotNull
    Control getControl();

    @NotNull
    CheckableAction getTabMenuAction();

    @NotNull
    CheckableAction getNextTabAction();

    @NotNull
    CheckableAction getPreviousTabAction();

    @NotNull
    CheckableAction getCloseTabAction();
}
