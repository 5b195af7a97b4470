package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows or hides the field that filters the Log window's changed files by name; the changes filter settings keep
 * whether it is shown.
 */
final class ChangesFilterAction extends CheckableAction {
    static final String VISIBLE_KEY = "changes.filter.visible";

    @NotNull
    private final ChangesFilterView view;
    @NotNull
    private final PreferenceStore settings;

    ChangesFilterAction(@NotNull Repo repo, @NotNull ChangesFilterView view, @NotNull PreferenceStore settings, @NotNull ProgressMonitor monitor) {
        super("Filter Changes");
        this.view = view;
        this.settings = settings;
        setCheckable(true);
        setChecked(settings.getBoolean(VISIBLE_KEY, true));
        view.setFilterVisible(isChecked());
    }

    @Override
    protected void onToggle() {
        this.settings.setBoolean(VISIBLE_KEY, isChecked());
        this.view.setFilterVisible(isChecked());
    }
}
