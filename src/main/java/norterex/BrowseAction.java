package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the working tree of the repository selected in the Log in the window's file browser.
 */
final class BrowseAction extends RepoStateAction {
    @NotNull
    private final BrowseTarget browser;

    BrowseAction(@NotNull BrowseTarget browser, @NotNull Repo repo) {
        super(repo);
        this.browser = browser;
        setTitle("Browse");
        updateState();
    }

    @Override
    protected void runOn(@NotNull RepoState state) {
        this.browser.browse(state.getDirectory());
    }
}
