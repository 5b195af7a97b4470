package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Controls the tree of the branches panel: what it shows is the panel sources' data of the current repository.
 */
final class TreeViewController {
    @NotNull
    private final PanelManager panelManager;
    @NotNull
    private final Shell shell;
    @NotNull
    private final Supplier currentRepository;

    TreeViewController(@NotNull PanelManager panelManager, @NotNull Shell shell, @NotNull Supplier currentRepository) {
        this.panelManager = panelManager;
        this.shell = shell;
        this.currentRepository = currentRepository;
    }
}
