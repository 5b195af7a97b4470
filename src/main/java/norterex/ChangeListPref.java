package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The preference a Log window's change lists are kept in.
 */
interface ChangeListPref {
    /**
     * The change list of each file put in one, by the file's path in the working tree.
     */
    @NotNull
    Map<String, String> getLists();

    void setLists(@NotNull Map<String, String> lists);
}
