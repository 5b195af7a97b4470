package norterex;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * The change lists of a Log window: named groups the user puts changed files in, kept in a preference. A file in no
 * list is in the default one.
 */
final class ChangeLists {
    static final String DEFAULT = "Default";

    @NotNull
    private final ActionMap actions;
    @NotNull
    private final LabelProvider labels;
    @NotNull
    private final ChangeListPref pref;

    ChangeLists(@NotNull ActionMap actions, @NotNull LabelProvider labels, @NotNull ChangeListPref pref) {
        this.actions = actions;
        this.labels = labels;
        this.pref = pref;
    }

    /**
     * The title of the window's change list action, as its menu names it.
     */
    @NotNull
    String getTitle() {
        String name = this.labels.getMenuItemName(LogActionKeys.CHANGE_LIST);
        return name != null ? name : "Change List";
    }

    /**
     * The lists by name, each with its files.
     */
    @NotNull
    Map<String, TreeSet<String>> getFilesByList() {
        Map<String, TreeSet<String>> lists = new TreeMap<>();
        this.pref.getLists().forEach((path, list) -> lists.computeIfAbsent(list, key -> new TreeSet<>()).add(path));
        return lists;
    }

    /**
     * Puts the files in the list, taking them out of the one they were in; the default list takes them out of all.
     * The window's actions then update their state.
     */
    void moveTo(@NotNull String list, @NotNull List<String> paths) {
        Map<String, String> lists = new TreeMap<>(this.pref.getLists());
        for (String path : paths) {
            if (list.equals(DEFAULT)) {
                lists.remove(path);
            } else {
                lists.put(path, list);
            }
        }
        this.pref.setLists(lists);
        this.actions.getActions().forEach(CheckableAction::update);
    }
}
