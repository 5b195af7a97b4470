package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a Log window shows, with the settings of its view.
 */
interface LogViewInfo {
    @NotNull
    LogViewSettings getSettings();
}
