package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where the commit a rebase goes onto is picked, such as the selection of a Log.
 */
@FunctionalInterface
public interface StartPointRef {

    /**
     * The picked commit; null while none is picked.
     */
    @Nullable
    CommitId getCommit();
}
