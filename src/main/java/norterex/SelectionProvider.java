package norterex;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the project window's table shows for a repository: its label with the branch it is on, whether it is in a
 * state other than the default one and how far it is ahead of and behind the branch it tracks, as
 * {@link RepositoryStateUpdater} reports them.
 */
final class SelectionProvider implements RepositoryStateListener {
    private final BiFunction<Object, String, String> labelProvider;
    private final Map<Path, String> states = new ConcurrentHashMap<>();
    private final Map<Path, String> commits = new ConcurrentHashMap<>();

    SelectionProvider(@NotNull Function<Object, BranchStatus> statusProvider, @NotNull TableMode tableMode, @NotNull BiFunction<Object, String, String> labelProvider) {
        this.labelProvider = labelProvider;
    }

    @NotNull
    public String getLabel(@NotNull Object element, @NotNull String name) {
        if (element instanceof RepositoryEntry) {
            final Path path = ((RepositoryEntry) element).getPath();
            return LabelFormatter.format(name, this.states.computeIfAbsent(path, SelectionProvider::branchOf)) + this.commits.getOrDefault(path, "");
        }
        return this.labelProvider.apply(element, name);
    }

    /**
     * The branch the repository is on, until the updater reports its state.
     */
    @NotNull
    private static String branchOf(@NotNull Path path) {
        final RefName branch = RemoteConfig2.fromPath(path, GitConfig.DEFAULT).getCurrentBranch();
        return branch != null ? branch.getShortName() : "";
    }

    @Override
    public void stateChanged(@NotNull Path repoDir, boolean nonDefaultState, @NotNull String branch, boolean empty) {
        this.states.put(repoDir, (empty ? "empty" : branch) + (nonDefaultState ? ", modified" : ""));
    }

    @Override
    public void localStateUpdated(@NotNull Path repoDir) {
    }

    @Override
    public void remoteStateChanged(@NotNull Path repoDir, boolean remoteHasNewCommits) {
    }

    @Override
    public void commitStateChanged(@NotNull Path repoDir, int aheadCount, int behindCount, @Nullable String trackedBranch) {
        this.commits.put(repoDir, aheadCount + behindCount > 0 ? " ↑" + aheadCount + " ↓" + behindCount : "");
    }
}
