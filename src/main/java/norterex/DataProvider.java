/*
 * Gathers what the branches panel lists for a repository. load asks the git executor for the refs
 * once, then asks each of four sources in turn for its items, and keys each list by the source's
 * title.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Reads what the project window's branches panel lists of a repository from its sources.
 */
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

    /**
     * The items of the repository under each heading: its local branches, remotes' branches, tags and stashes.
     */
    @NotNull
    public Map<String, List<String>> load(@NotNull RepoCommandExecutor git) throws GitException {
        // A GitException from listing the refs propagates before any source runs. The same list
        // then goes to every source, so the refs are read only once per load.
        List<String> refs = git.listRefs();
        // The LinkedHashMap keeps the headings in the order of the source list below: branches,
        // remotes, tags, stashes. If two sources shared a title, only the later list would remain
        // under that key.
        Map<String, List<String>> items = new LinkedHashMap<>();
        // List.of throws on a null element, so all four of these fields must be set. The
        // constructor does not check them.
        for (PanelSource source : List.of(this.branchesSource, this.remotesSource, this.tagsSource, this.stashesSource)) {
            items.put(source.getTitle(), source.list(git, refs));
        }
        return items;
    }
}
