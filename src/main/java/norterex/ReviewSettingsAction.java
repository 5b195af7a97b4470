package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the preferences, where the settings the reviews are shown with are kept.
 */
final class ReviewSettingsAction extends SelectAction<Repo> {
    ReviewSettingsAction(@NotNull HostContext host, @NotNull Repo repo, @NotNull ServiceContext services) {
        super(repo);
        setTitle("Review Settings...");
        updateState();
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        new OpenPreferencesHandler(repo.getOwner()).onConfirm();
    }
}
