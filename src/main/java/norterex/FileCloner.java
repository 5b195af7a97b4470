/*
 * Produces a working-tree file from wt that carries the given rename info, or no rename info when
 * rename is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileCloner {
    @NotNull
    WorkingTreeFile cloneWithRename(@NotNull WorkingTreeFile wt, @Nullable RenameInfo rename);
}
