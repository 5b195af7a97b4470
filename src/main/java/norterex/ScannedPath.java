package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path a status scan reports, as the index spells it and as the working tree spells it.
 */
public abstract class ScannedPath {
    @NotNull
    private final UrlFactory path;
    @NotNull
    private final UrlFactory oldPath;

    protected ScannedPath(@NotNull UrlFactory path, @NotNull UrlFactory oldPath) {
        this.path = path;
        this.oldPath = oldPath;
    }

    @NotNull
    public UrlFactory getPath() {
        return path;
    }

    @NotNull
    public UrlFactory getOldPath() {
        return oldPath;
    }
}
