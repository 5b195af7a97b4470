package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the project window's selection again once the repositories it holds have changed.
 */
final class SelectionListenerImpl implements SelectionListener {
    @NotNull
    private final RepositoryWindow window;

    SelectionListenerImpl(@NotNull RepositoryWindow window) {
        this.window = window;
    }

    @Override
    public void selectionChanged() {
        this.window.setSelection(this.window.getSelection());
    }
}
