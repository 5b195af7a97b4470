package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A directory as a status scan reports it: its path as the index spells it, as the work tree spells it, and its status.
 */
public final class EntryResult extends ScannedPath {
    @NotNull
    private final ResultType resultType;

    public EntryResult(@NotNull UrlFactory path, @NotNull UrlFactory oldPath, @NotNull ResultType resultType) {
        super(path, oldPath);
        this.resultType = resultType;
    }

    @NotNull
    public ResultType getResultType() {
        return resultType;
    }

    @Override
    public String toString() {
        return getOldPath() + " " + resultType.getLabel();
    }
}
