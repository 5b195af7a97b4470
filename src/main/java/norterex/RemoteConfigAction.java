package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edits the remotes of the repository open in the window: its git config file, where they are kept, in the config
 * editor; the window then reads its repositories again.
 */
final class RemoteConfigAction extends ContextAction {
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final Preferences prefs;

    RemoteConfigAction(@NotNull RepositoryWindow window, @NotNull ServiceContext mainContext, @NotNull RemoteConfig remoteConfig, @NotNull Preferences prefs) {
        super(mainContext);
        this.window = window;
        this.prefs = prefs;
        setTitle("Remotes");
    }

    @Override
    protected boolean isApplicable(@NotNull ActionContext context) {
        final RepoState state = context.getRepoState();
        return state != null && state.getKind() == RepositoryKind.NORMAL;
    }

    @Override
    protected void perform(@NotNull ActionContext context) {
        final RepoState state = Check.notNull(context.getRepoState());
        final ConfigEditOperation edit = new ConfigEditOperation(state, state.getPath(), prefs, path -> window.reloadRepositories(window.getRepositories()));
        try {
            final TaskResult editor = edit.run(new RepositoryTarget() {
            }, ClientFlags.DEFAULT, ProtocolFlags.NONE, services.getDialogOwner());
            if (editor != null) {
                editor.runInEdt(services.getDialogOwner());
            }
        } catch (GitException e) {
            MessageDialogs.showError("Remotes", "The config file can't be read", String.valueOf(e.getMessage()), services.getDialogOwner());
        }
    }
}
