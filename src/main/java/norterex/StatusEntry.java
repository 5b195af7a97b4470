package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path whose Git-LFS state a status scan reports: a pointer file, a locked or smudged file, or a folder holding a
 * nested repository.
 */
public final class StatusEntry extends ScannedPath {
    @Nullable
    private final IndexChange change;
    @NotNull
    private final LfsState statusKind;
    @Nullable
    private final LfsPointerInfo pointer;

    public StatusEntry(@NotNull UrlFactory path, @NotNull UrlFactory oldPath, @Nullable IndexChange change, @NotNull LfsState statusKind,
                       @Nullable LfsPointerInfo pointer) {
        super(path, oldPath);
        this.change = change;
        this.statusKind = statusKind;
        this.pointer = pointer;
    }

    @Nullable
    public IndexChange getChange() {
        return change;
    }

    @NotNull
    public LfsState getStatusKind() {
        return statusKind;
    }

    @Override
    public String toString() {
        return getOldPath() + " " + statusKind + (change != null ? " " + change : "") + (pointer != null ? " " + pointer : "");
    }
}
