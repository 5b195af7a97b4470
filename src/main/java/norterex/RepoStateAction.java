package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the repository selected in the Log; enabled while one is.
 */
abstract class RepoStateAction extends SelectAction<Repo> {
    protected RepoStateAction(@NotNull Repo repo) {
        super(repo);
    }

    protected abstract void runOn(@NotNull RepoState state);

    @Override
    protected final boolean isEnabledFor(@NotNull Repo repo) {
        return repo.getState(true) != null;
    }

    @Override
    protected final void runOnObject(@NotNull Repo repo) {
        runOn(Check.notNull(repo.getState(true)));
    }
}
