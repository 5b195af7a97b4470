package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * What editors contribute to a repository's window: the status they show.
 */
interface ContributionHandler {
    @NotNull
    Control getStatus();
}
