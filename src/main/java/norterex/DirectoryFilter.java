package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The project window's panel filtering its repositories by name.
 */
final class DirectoryFilter extends FilterPanel {
    DirectoryFilter(@NotNull RepositoryWindow window, @NotNull String id, @NotNull String title, @NotNull PanelSelection panelSelection) {
        super(id, title, panelSelection);
    }
}
