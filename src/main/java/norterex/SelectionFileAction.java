package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the files selected in a Log window, taken as paths in the working tree of the window's repository;
 * enabled while files are selected in an open repository. A subclass calls {@link #updateState()} once its fields are set.
 */
abstract class SelectionFileAction extends SelectAction<Repo> {
    @NotNull
    private final SelectionChecker selection;

    protected SelectionFileAction(@NotNull Repo repo, @NotNull SelectionChecker selection, @NotNull String title) {
        super(repo);
        this.selection = selection;
        setTitle(title);
    }

    /**
     * Runs on the selected paths, relative to the working tree at 'root'.
     */
    protected abstract void runOn(@NotNull Path root, @NotNull List<String> paths);

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        return repo.getState(true) != null && !this.selection.getSelectedFiles().isEmpty();
    }

    @Override
    protected final void runOnObject(@NotNull Repo repo) {
        runOn(Check.notNull(repo.getState(true)).getDirectory(), this.selection.getSelectedFiles().stream()
            .map(change -> change.getCurrent().getPath().getPath())
            .collect(Collectors.toList()));
    }
}
