/*
 * Fills a single-selection table with the directories that the project window's file table
 * reports, and links the two. Choosing a row sets the file table's directory filter, and each
 * change to the file table refills the rows. The selectable panel builds the table by calling
 * createTable when it makes its control.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * The project window's directories view: the directories of the files its files view shows; selecting one shows there
 * only the files in and below it.
 */
final class DirectoryFilter extends FilterPanel {
    @NotNull
    private final RepositoryWindow window;
    @NotNull
    private final SelectablePanel panel;

    DirectoryFilter(@NotNull RepositoryWindow window, @NotNull String id, @NotNull String title, @NotNull PanelSelection panelSelection) {
        super(id, title, panelSelection);
        this.window = window;
        this.panel = new SelectablePanel(id, panelSelection, this::createTable);
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        return this.panel.createControl(parent);
    }

    @NotNull
    private Control createTable(@NotNull Composite parent) {
        // The window must be a ProjectView here, otherwise the cast fails.
        RepositoryTable files = ((ProjectView) this.window).fileTable;
        Table table = new Table(parent, SWT.SINGLE | SWT.V_SCROLL);
        // Refilling rebuilds all rows from getDirectories and keeps the previous selection where
        // its key still exists.
        Runnable fill = () -> {
            // The file table's listener can outlive the table, so a refill after disposal does
            // nothing.
            if (table.isDisposed()) {
                return;
            }
            // The selection is read before removeAll, because removeAll clears it.
            Object selected = table.getSelectionCount() > 0 ? table.getSelection()[0].getData() : null;
            table.removeAll();
            files.getDirectories().forEach((key, name) -> {
                TableItem item = new TableItem(table, SWT.NONE);
                item.setData(key);
                item.setText(name);
                // Keys are compared with equals, so a directory listed again after a refill is
                // selected again.
                if (key.equals(selected)) {
                    table.setSelection(item);
                }
            });
            // If the selected directory no longer appears, the file table's filter is cleared so
            // it doesn't stay filtered on a directory that isn't shown.
            if (selected != null && table.getSelectionCount() == 0) {
                files.setDirectory(null);
            }
        };
        // Any change to the file table's view refills the directories, keeping both views in step.
        files.viewListeners.addListener(given -> fill.run());
        // An empty selection sets the filter to null, which shows every file.
        table.addListener(SWT.Selection, event -> files.setDirectory(table.getSelectionCount() > 0 ? (String) table.getSelection()[0].getData() : null));
        // The first fill runs now, so the table has rows before any view change happens.
        fill.run();
        return table;
    }
}
