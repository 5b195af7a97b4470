package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * What editors contribute to a repository's window: the remote settings they edit and the status they show.
 */
interface ContributionHandler {
    @NotNull
    PreferenceStore getRemoteSettings();

    @NotNull
    Control getStatus();
}
