package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the file that has the focus in the Log window's file list; enabled while one has it in an open
 * repository.
 */
abstract class FocusedFileAction extends SelectAction<Repo> {
    protected FocusedFileAction(@NotNull Repo repo) {
        super(repo);
    }

    /**
     * Runs on the file at 'path', relative to the working tree at 'root'.
     */
    protected abstract void runOn(@NotNull Repo repo, @NotNull Path root, @NotNull String path);

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        return repo.getState(true) != null && repo.getFocusedFileChange() != null;
    }

    @Override
    protected final void runOnObject(@NotNull Repo repo) {
        runOn(repo, Check.notNull(repo.getState(true)).getDirectory(), Check.notNull(repo.getFocusedFileChange()).getCurrent().getPath().getPath());
    }
}
