package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Edits the remotes of the repository open in the window: its git config file, where they are kept, in the config
 * editor; the window then reads its repositories again. For the user, edits the user's git config file.
 */
final class RemoteConfigAction extends ContextAction {
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final Preferences prefs;
    private final boolean user;

    RemoteConfigAction(@NotNull RepositoryWindow window, @NotNull ServiceContext mainContext, @NotNull RemoteConfig remoteConfig, @NotNull Preferences prefs, boolean user) {
        super(mainContext);
        this.window = window;
        this.prefs = prefs;
        this.user = user;
        setTitle("Remotes");
    }

    @Override
    protected boolean isApplicable(@NotNull ActionContext context) {
        final RepoState state = context.getRepoState();
        return user || state != null && state.getKind() == RepositoryKind.NORMAL;
    }

    @Override
    protected void perform(@NotNull ActionContext context) {
        final RepoState state = user ? null : Check.notNull(context.getRepoState());
        final ConfigEditOperation edit = new ConfigEditOperation(state, state != null ? state.getPath() : UserProfile.current().getAppSettings().getGitSettings().getExecutablePath(), prefs, path -> window.reloadRepositories(window.getRepositories()));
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
