/*
 * Tracks which panel ids are hidden in each named perspective, starting in "main", and shows or
 * hides the registered controls to match. hidden() fills the current perspective's set on first
 * use from its saved copy or from defaultHidden, which subclasses override to supply defaults. The
 * perspective, view and reset actions change that state and then call apply(), which updates every
 * live control, lays out their parents, calls layoutPanels and refreshes the checked mark of every
 * tracked action. A panel added with addPanel takes its visibility from the current perspective at
 * once.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The perspectives of a window's panels: each perspective hides its default panels or those the user hid in it. The
 * view actions show or hide a panel in the current perspective; saving keeps the current choice as the perspective's
 * layout for the session, resetting returns to its default layout.
 */
class PanelPerspectives implements PerspectiveManager {
    private static final String MAIN = "main";

    private final Map<String, Control> panels = new HashMap<>();
    /**
     * Working hidden sets, edited in place by the view actions.
     */
    private final Map<String, Set<String>> hiddenPanels = new HashMap<>();
    private final Map<String, Set<String>> savedPanels = new HashMap<>();
    private final Map<CheckableAction, BooleanSupplier> actions = new HashMap<>();
    private String current = MAIN;

    final void addPanel(@NotNull String id, @NotNull Control control) {
        panels.put(id, control);
        control.setVisible(!hidden().contains(id));
    }

    @Nullable
    final Control getPanel(@NotNull String id) {
        return panels.get(id);
    }

    @NotNull
    @Override
    public CheckableAction createPerspectiveAction(@NotNull String name) {
        return track(action(titleOf(name), () -> {
            // Only current changes here; the new perspective's set is built by hidden() when apply
            // asks for it.
            current = name;
            apply(false);
        }), () -> name.equals(current));
    }

    @NotNull
    @Override
    public CheckableAction createResetAction() {
        return action("Reset Perspective", () -> {
            // With both sets gone, hidden() rebuilds the set from defaultHidden.
            savedPanels.remove(current);
            hiddenPanels.remove(current);
            apply(true);
        });
    }

    @NotNull
    @Override
    public CheckableAction createSaveAction() {
        // A copy, so later toggles leave the saved set unchanged; nothing is laid out again.
        return action("Save Perspective", () -> savedPanels.put(current, new HashSet<>(hidden())));
    }

    @NotNull
    @Override
    public CheckableAction createViewAction(@NotNull String name) {
        return track(action(titleOf(name), () -> {
            // remove returns false when the panel was shown, so the one action hides a shown panel
            // and shows a hidden one.
            if (!hidden().remove(name)) {
                hidden().add(name);
            }
            apply(false);
        }), () -> !hidden().contains(name));
    }

    @NotNull
    private static CheckableAction action(@NotNull String title, @NotNull Runnable toggled) {
        final CheckableAction action = new RunnableAction(toggled);
        action.setTitle(title);
        return action;
    }

    @NotNull
    private CheckableAction track(@NotNull CheckableAction action, @NotNull BooleanSupplier checked) {
        action.setCheckable(true);
        action.setChecked(checked.getAsBoolean());
        actions.put(action, checked);
        return action;
    }

    @NotNull
    private Set<String> hidden() {
        // Copying into a new HashSet keeps toggles from changing savedPanels or the unmodifiable
        // Set.of default.
        return hiddenPanels.computeIfAbsent(current, key -> new HashSet<>(savedPanels.getOrDefault(key, defaultHidden(key))));
    }

    @NotNull
    Set<String> defaultHidden(@NotNull String perspective) {
        return Set.of();
    }

    /**
     * Called once the panels are shown or hidden; with reset, the perspective was reset.
     */
    void layoutPanels(boolean reset) {
    }

    private void apply(boolean reset) {
        final Set<Composite> parents = new HashSet<>();
        for (Map.Entry<String, Control> panel : panels.entrySet()) {
            final Control control = panel.getValue();
            // Disposed controls stay in the map but are skipped, since SWT throws on them.
            if (control.isDisposed()) {
                continue;
            }
            control.setVisible(!hidden().contains(panel.getKey()));
            parents.add(control.getParent());
        }
        for (Composite parent : parents) {
            parent.layout(true, true);
        }
        layoutPanels(reset);
        // Each tracked action re-reads its supplier, so perspective and view checks follow the new
        // state.
        actions.forEach((action, checked) -> {
            action.setChecked(checked.getAsBoolean());
            action.update();
        });
    }

    @NotNull
    private static String titleOf(@NotNull String name) {
        final String words = name.replace('-', ' ');
        // For example, "debug-log" becomes "Debug log".
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
