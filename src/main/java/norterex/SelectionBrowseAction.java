package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the first file selected in the Log window in the window's file browser.
 */
final class SelectionBrowseAction extends SelectionFileAction {
    @NotNull
    private final BrowseTarget browser;

    SelectionBrowseAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull BrowseTarget browser) {
        super(repo, selection, "Browse");
        this.browser = browser;
        updateState();
    }

    @Override
    protected void runOn(@NotNull Path root, @NotNull List<String> paths) {
        this.browser.browse(root.resolve(paths.get(0)));
    }
}
