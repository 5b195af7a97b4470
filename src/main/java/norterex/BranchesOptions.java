package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the branches panel shows: whether it shows pull requests, whether it belongs to the Log, and the sources of its data.
 */
final class BranchesOptions {
    private final boolean showPullRequests;
    private final boolean log;
    @NotNull
    private final DataProvider dataProvider;
    @NotNull
    private final BranchesOptionsSource source;

    BranchesOptions(boolean showPullRequests, boolean log, @NotNull DataProvider dataProvider, @NotNull BranchesOptionsSource source) {
        this.showPullRequests = showPullRequests;
        this.log = log;
        this.dataProvider = dataProvider;
        this.source = source;
    }
}
