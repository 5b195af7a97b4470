/*
 * When run, lists every change list with its files as plain text and shows it in a message dialog
 * owned by the monitor; the grouping comes from ChangeLists.
 */
package norterex;

import java.util.Map;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the change lists of the Log window with their files.
 */
final class ChangeListAction extends CheckableAction {
    static final ActionId KEY = new ActionId("showChangeLists");

    @NotNull
    private final ChangeLists lists;
    @NotNull
    private final ProgressMonitor monitor;

    ChangeListAction(@NotNull ChangeLists lists, @NotNull LogViewSettings settings, @NotNull ProgressMonitor monitor) {
        this(lists, monitor);
    }

    ChangeListAction(@NotNull ChangeLists lists, @NotNull ProgressMonitor monitor) {
        super("Show Change Lists");
        this.lists = lists;
        this.monitor = monitor;
    }

    @Override
    protected void execute() {
        StringBuilder text = new StringBuilder();
        // Both levels come sorted, lists by name and files by path, so a preference of {a.txt → X}
        // gives the line "X:" followed by an indented "a.txt".
        for (Map.Entry<String, TreeSet<String>> list : this.lists.getFilesByList().entrySet()) {
            text.append(list.getKey()).append(":\n");
            list.getValue().forEach(path -> text.append("    ").append(path).append('\n'));
        }
        // Empty text means the preference maps no file to any list.
        MessageDialogs.show("changeLists", getTitle(), text.length() == 0 ? "All changed files are in the default change list" : "Change lists",
            text.toString(), false, this.monitor);
    }
}
