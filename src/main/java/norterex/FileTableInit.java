package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the project window's table is set up with: the window around it, the controller of its selection and the
 * settings it is shown with.
 */
final class FileTableInit {
    @NotNull
    private final FileTableHost host;
    @NotNull
    private final SelectionController selectionController;
    @NotNull
    private final PreferenceStore settings;

    FileTableInit(@NotNull ButtonProvider actions, @NotNull Lookup lookup, boolean readOnly, @NotNull FileTableHost host, @NotNull SelectionController selectionController, @NotNull PreferenceStore settings, @NotNull ProgressMonitor progress) {
        this.host = host;
        this.selectionController = selectionController;
        this.settings = settings;
    }

    @NotNull
    FileTableHost getHost() {
        return this.host;
    }

    @NotNull
    SelectionController getSelectionController() {
        return this.selectionController;
    }

    @NotNull
    PreferenceStore getSettings() {
        return this.settings;
    }
}
