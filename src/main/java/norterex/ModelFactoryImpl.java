package norterex;

import java.util.Collections;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The repositories of a project window as a repository tree: an added repository is opened and focused in the
 * window, on the UI thread. The window lists repositories by their own names, so the caption is not used.
 */
final class ModelFactoryImpl implements RepositoryTreeModel {
    @NotNull
    private final RepositoryWindow window;

    ModelFactoryImpl(@NotNull RepositoryWindow window) {
        this.window = window;
    }

    @Override
    @NotNull
    public Executor getCommandQueue() {
        return task -> Display.getDefault().asyncExec(task);
    }

    @Override
    public void addRepository(@NotNull RepositoryEntry repository, @NotNull String caption) {
        this.window.select(Collections.singleton(repository), true, true);
    }
}
