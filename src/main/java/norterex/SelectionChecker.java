package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The file selection of a Log window that its selection actions work on.
 */
interface SelectionChecker {
    /**
     * The selected files, as changes in the working tree of the window's repository.
     */
    @NotNull
    List<FileChange> getSelectedFiles();
}
