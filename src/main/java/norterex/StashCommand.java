package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Stashes the changes of the working tree under a message the user enters; the stash options say whether
 * untracked files go along.
 */
final class StashCommand extends RepositoryJobCommand {
    static final String UNTRACKED_KEY = "stash.untracked";

    @NotNull
    private final PreferenceStore options;

    StashCommand(@NotNull ServiceContext context, @NotNull PreferenceStore options, @NotNull LogViewInfo viewInfo) {
        super("Stash", context);
        this.options = options;
    }

    @Override
    protected void perform(@NotNull RepoState state) {
        final String message = askText("sgStash", "Stash Changes", "Put the changes of the working tree aside.", "Message:", "");
        if (message == null) {
            return;
        }
        final boolean untracked = options.getBoolean(UNTRACKED_KEY, false);
        runJob(state, (git, reporter, clientFlags) -> git.stashSave(message, untracked, reporter));
    }
}
