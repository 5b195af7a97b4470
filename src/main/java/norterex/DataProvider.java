package norterex;

import org.jetbrains.annotations.NotNull;

public final class DataProvider {
    @NotNull
    private final BranchesSource branchesSource;
    @NotNull
    private final RemotesSource remotesSource;
    @NotNull
    private final TagsSource tagsSource;
    @NotNull
    private final StashesSource stashesSource;
    @NotNull
    private final PullRequestsSource pullRequestsSource;
    @NotNull
    private final HistoryStore historyStore;

    public DataProvider(@NotNull BranchesSource branchesSource, @NotNull RemotesSource remotesSource, @NotNull TagsSource tagsSource, @NotNull StashesSource stashesSource, @NotNull PullRequestsSource pullRequestsSource, @NotNull HistoryStore historyStore) {
        this.branchesSource = branchesSource;
        this.remotesSource = remotesSource;
        this.tagsSource = tagsSource;
        this.stashesSource = stashesSource;
        this.pullRequestsSource = pullRequestsSource;
        this.historyStore = historyStore;
    }
}
