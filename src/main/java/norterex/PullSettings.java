package norterex;

import com.miratra.norterex.RepositoryProvider;
import org.jetbrains.annotations.NotNull;

/**
 * How a Log window pulls: whether the current branch is rebased onto its upstream rather than merged with it.
 */
final class PullSettings {
    static final String REBASE_KEY = "pull.rebase";

    @NotNull
    private final ServiceContext context;

    PullSettings(@NotNull RepositoryProvider repositoryProvider, @NotNull ServiceContext context) {
        this.context = context;
    }

    boolean isRebase() {
        return context.getSettings().getBoolean(REBASE_KEY, false);
    }

    void setRebase(boolean rebase) {
        context.getSettings().setBoolean(REBASE_KEY, rebase);
    }
}
