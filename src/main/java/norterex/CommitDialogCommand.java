/*
 * Opens the commit dialog for a writable repository with a proposed message. perform first checks
 * canChange, then reads .git/COMMIT_EDITMSG when amending or .git/MERGE_MSG otherwise. It passes
 * that text through the formatter and hands the result to the dialog helper. Without such a file,
 * or when reading it fails, the dialog opens with an empty message.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the commit dialog for the repository, proposing the message git prepared for a merge where there is one.
 */
class CommitDialogCommand extends ConfirmAction {
    private static final String TITLE = "Commit";

    @NotNull
    private final CommitDialogHelper dialogs;
    @NotNull
    private final CommitMessageFormatter formatter;
    private final boolean amend;

    CommitDialogCommand(@NotNull ServiceContext context, @NotNull CommitDialogHelper dialogs, @NotNull CommitSettings commitSettings, @NotNull PreferenceStore pushSettings,
                        @NotNull ConfigFileHistory configFileHistory, @NotNull LogViewInfo viewInfo, @NotNull CommitMessageFormatter formatter) {
        this(context, dialogs, formatter, false);
    }

    /**
     * The amend flag picks both which prepared file is read and the mode the dialog opens in.
     */
    protected CommitDialogCommand(@NotNull ServiceContext context, @NotNull CommitDialogHelper dialogs, @NotNull CommitMessageFormatter formatter, boolean amend) {
        super(context);
        this.dialogs = dialogs;
        this.formatter = formatter;
        this.amend = amend;
    }

    @Override
    protected boolean accepts(@NotNull ActionRequest request) {
        // Enabled only for a request that has a state, and only where that state is not read-only.
        return request.getState() != null && !request.getState().isReadOnly();
    }

    @Override
    protected void perform(@NotNull ActionRequest request) {
        RepoState state = Check.notNull(request.getState());
        if (!canChange(state, TITLE, this.context.getDialogOwner())) {
            return;
        }
        String message = "";
        // A missing or non-regular file leaves the message empty.
        Path prepared = state.getDirectory().resolve(".git").resolve(this.amend ? "COMMIT_EDITMSG" : "MERGE_MSG");
        if (Files.isRegularFile(prepared)) {
            try {
                message = this.formatter.format(Files.readString(prepared, StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The error is shown, but the dialog still opens with the empty message;
                // String.valueOf shows "null" where the exception has no message.
                MessageDialogs.showError(TITLE, "Failed to read " + prepared.getFileName(), String.valueOf(e.getMessage()), this.context.getDialogOwner());
            }
        }
        this.dialogs.openCommitDialog(state, this.amend, message);
    }
}
