/*
 * Supplies a tab named "Log" that keeps the progress monitor it was built with and ignores
 * selection events.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LogTab2 implements TabListener {

    private final ProgressMonitor owner;

    protected LogTab2(ProgressMonitor owner) {
        this.owner = owner;
    }

    @Override
    public String getName() {
        return "Log";
    }

    @Override
    public void onSelect(@NotNull Repository3 repository, @Nullable CommitId commitId) {
        // The repository and commit id are not read; selecting this tab has no effect.
        return;
    }

    @Override
    public ProgressMonitor getOwner() {
        return this.owner;
    }
}
