package norterex;

import org.jetbrains.annotations.NotNull;

public final class PullRequestsSource extends PanelSource {
    public PullRequestsSource(@NotNull RepositoryServices services) {
        super(services);
    }
}
