package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The perspectives of a window's panels: each perspective hides the panels the user hid in it. The view actions
 * show or hide a panel in the current perspective; saving keeps the current choice as the perspective's layout for
 * the session, resetting shows all of its panels again.
 */
class PanelPerspectives implements PerspectiveManager {
    private static final String MAIN = "main";

    private final Map<String, Control> panels = new HashMap<>();
    private final Map<String, Set<String>> hiddenPanels = new HashMap<>();
    private final Map<String, Set<String>> savedPanels = new HashMap<>();
    private final Map<CheckableAction, BooleanSupplier> actions = new HashMap<>();
    private String current = MAIN;

    final void addPanel(@NotNull String id, @NotNull Control control) {
        panels.put(id, control);
        control.setVisible(!hidden().contains(id));
    }

    final void forgetPanels() {
        panels.clear();
    }

    @NotNull
    @Override
    public CheckableAction createPerspectiveAction(@NotNull String name) {
        return track(action(titleOf(name), () -> {
            current = name;
            hiddenPanels.computeIfAbsent(name, key -> new HashSet<>(savedPanels.getOrDefault(key, Set.of())));
            apply();
        }), () -> name.equals(current));
    }

    @NotNull
    @Override
    public CheckableAction createResetAction() {
        return action("Reset Perspective", () -> {
            savedPanels.remove(current);
            hidden().clear();
            apply();
        });
    }

    @NotNull
    @Override
    public CheckableAction createSaveAction() {
        return action("Save Perspective", () -> savedPanels.put(current, new HashSet<>(hidden())));
    }

    @NotNull
    @Override
    public CheckableAction createViewAction(@NotNull String name) {
        return track(action(titleOf(name), () -> {
            if (!hidden().remove(name)) {
                hidden().add(name);
            }
            apply();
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
        return hiddenPanels.computeIfAbsent(current, key -> new HashSet<>());
    }

    private void apply() {
        final Set<Composite> parents = new HashSet<>();
        for (Map.Entry<String, Control> panel : panels.entrySet()) {
            final Control control = panel.getValue();
            if (control.isDisposed()) {
                continue;
            }
            control.setVisible(!hidden().contains(panel.getKey()));
            parents.add(control.getParent());
        }
        for (Composite parent : parents) {
            parent.layout(true, true);
        }
        actions.forEach((action, checked) -> {
            action.setChecked(checked.getAsBoolean());
            action.update();
        });
    }

    @NotNull
    private static String titleOf(@NotNull String name) {
        final String words = name.replace('-', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
