/*
 * A checkable action that stores whether the Log window's details sit below the graph, then
 * reloads the window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the Log window's details below the graph or beside it.
 */
final class ViewLayoutAction extends CheckableAction {
    @NotNull
    private final WindowActions window;
    @NotNull
    private final LogViewSettings settings;

    ViewLayoutAction(@NotNull WindowActions window, @NotNull LogViewSettings settings, @NotNull LogFileName logFileName) {
        super("Details Below Graph");
        this.window = window;
        this.settings = settings;
        setCheckable(true);
        // The check mark starts from the stored setting.
        setChecked(settings.isVerticalLayout());
    }

    @Override
    protected void onToggle() {
        // The setting is written before the reload is requested.
        this.settings.setVerticalLayout(isChecked());
        this.window.reload();
    }
}
