/*
 * Lists the stash entries for a panel titled "Stashes" over "refs/stash", taking them from the
 * executor's stash listing and not from the refs it is passed.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class StashesSource extends PanelSource {
    public StashesSource(@NotNull RepositoryServices services) {
        super(services, "Stashes", "refs/stash");
    }

    @Override
    @NotNull
    List<String> list(@NotNull RepoCommandExecutor git, @NotNull List<String> refs) throws GitException {
        return git.listStashes();
    }
}
