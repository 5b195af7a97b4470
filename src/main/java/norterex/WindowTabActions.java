/*
 * Builds the tab actions of top-level windows, each a CommandAction keyed by a TabActionKeys
 * constant around a PanelCommand. The menu, next and previous actions call getWindows each time
 * they run, not when they are built. So windows opened or closed after an action is made are still
 * counted. The chosen window is then restored and focused through activate.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The tab actions of a top-level window: each open top-level window is a tab; the actions switch to the next or
 * previous one, choose one from a menu, or close the window.
 */
final class WindowTabActions {
    private WindowTabActions() {
    }

    @NotNull
    static CheckableAction createTabMenuAction(@NotNull Shell shell) {
        CommandAction action = new CommandAction(TabActionKeys.SHOW_TAB_MENU, new CommandMenu() {
            @NotNull
            @Override
            protected Map<String, Command> getCommands() {
                // The LinkedHashMap keeps the display's order, and the 1-based number prefix keeps
                // keys distinct even when two windows share a title, e.g. "1 repo" and "2 repo".
                Map<String, Command> commands = new LinkedHashMap<>();
                List<Shell> windows = getWindows(shell);
                for (int i = 0; i < windows.size(); i++) {
                    Shell window = windows.get(i);
                    commands.put((i + 1) + " " + window.getText(), new PanelCommand(() -> activate(window)));
                }
                return commands;
            }
        });
        action.setTitle("Tabs");
        return action;
    }

    @NotNull
    static CheckableAction createNextTabAction(@NotNull Shell shell) {
        CommandAction action = new CommandAction(TabActionKeys.NEXT_TAB, new PanelCommand(() -> select(shell, 1)));
        action.setTitle("Next Tab");
        return action;
    }

    @NotNull
    static CheckableAction createPreviousTabAction(@NotNull Shell shell) {
        CommandAction action = new CommandAction(TabActionKeys.PREVIOUS_TAB, new PanelCommand(() -> select(shell, -1)));
        action.setTitle("Previous Tab");
        return action;
    }

    @NotNull
    static CheckableAction createCloseTabAction(@NotNull Shell shell) {
        CommandAction action = new CommandAction(TabActionKeys.CLOSE_TAB, new PanelCommand(() -> {
            // The shell may already be disposed when the action runs, for instance after its
            // window was closed another way.
            if (!shell.isDisposed()) {
                shell.close();
            }
        }));
        action.setTitle("Close Tab");
        return action;
    }

    private static void select(@NotNull Shell shell, int delta) {
        List<Shell> windows = getWindows(shell);
        if (windows.isEmpty()) {
            return;
        }
        int index = windows.indexOf(shell);
        // Worked example with three windows: from index 2 with delta 1, floorMod(3, 3) gives 0 and
        // wraps to the first. From index 0 with delta -1, floorMod(-1, 3) gives 2, the last. A
        // shell missing from the list (index -1) always selects the first window.
        activate(windows.get(Math.floorMod(index < 0 ? 0 : index + delta, windows.size())));
    }

    private static void activate(@NotNull Shell window) {
        if (window.isDisposed()) {
            return;
        }
        // The window is un-minimized first so that it is shown again, not only given focus.
        window.setMinimized(false);
        window.setActive();
    }

    /**
     * The open top-level windows of the shell's display, in the display's order.
     */
    @NotNull
    private static List<Shell> getWindows(@NotNull Shell shell) {
        List<Shell> windows = new ArrayList<>();
        // A disposed shell yields an empty list, which select treats as nothing to do.
        if (shell.isDisposed()) {
            return windows;
        }
        for (Shell window : shell.getDisplay().getShells()) {
            // Only visible shells without a parent count, so dialogs and hidden shells are never
            // tabs.
            if (!window.isDisposed() && window.getParent() == null && window.isVisible()) {
                windows.add(window);
            }
        }
        return windows;
    }
}
