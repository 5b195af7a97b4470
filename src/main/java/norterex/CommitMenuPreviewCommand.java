package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the commit dialog to amend the HEAD commit, proposing the message of the last commit made here.
 */
final class CommitMenuPreviewCommand extends CommitDialogCommand {
    CommitMenuPreviewCommand(@NotNull ServiceContext context, @NotNull CommitDialogHelper dialogs, @NotNull CommitSettings commitSettings, @NotNull PreferenceStore pushSettings,
                             @NotNull ConfigFileHistory configFileHistory, @NotNull LogViewInfo viewInfo, @NotNull CommitMessageFormatter formatter) {
        super(context, dialogs, formatter, true);
    }
}
