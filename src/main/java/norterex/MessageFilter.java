package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The project window's panel of the commit message; selecting it shows the commit panel.
 */
final class MessageFilter extends FilterPanel {
    MessageFilter(@NotNull RepositoryWindow window, @NotNull String id, @NotNull String title, @NotNull PanelSelection panelSelection) {
        super(id, title, panelSelection);
    }
}
