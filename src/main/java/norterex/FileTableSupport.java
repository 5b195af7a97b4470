package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Shows as the tooltip of the project window's table the path of the repository under the mouse, in the tree mode
 * after the name of the group that holds it.
 */
final class FileTableSupport {
    private FileTableSupport() {
    }

    static void install(@NotNull Table table, @NotNull TableMode tableMode, @NotNull RepositoryRegistry registry) {
        table.addListener(SWT.MouseHover, event -> {
            TableItem item = table.getItem(new Point(event.x, event.y));
            Object data = item != null ? item.getData() : null;
            if (!(data instanceof RepositoryEntry)) {
                table.setToolTipText(null);
                return;
            }
            RepositoryEntry repository = (RepositoryEntry) data;
            String path = PathFormatter.format(PathUtils.normalize(repository.getPath()));
            RepositoryGroup group = tableMode == TableMode.TREE ? registry.getGroup(repository) : null;
            table.setToolTipText(group != null ? group.getName() + ": " + path : path);
        });
    }
}
