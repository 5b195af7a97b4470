package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives what a status scan finds: files, directories and Git-LFS states.
 */
public abstract class ScanListener extends ChangeContext {
    /**
     * A file: tracked, untracked or ignored.
     */
    public abstract void onChange(@NotNull ChangeEntry entry);

    /**
     * A directory, with how far the scan covers it.
     */
    public abstract void onEntry(@NotNull EntryResult entry, @NotNull PathState state);

    /**
     * A Git-LFS state or a folder holding a nested repository.
     */
    public abstract void onStatus(@NotNull StatusEntry entry);
}
