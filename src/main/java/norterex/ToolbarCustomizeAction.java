/*
 * Lets the user choose a toolbar's buttons in a modal dialog with one check box per possible
 * button. The choices are the buttons shown now, in their order, followed by those of the
 * available list not yet shown. On OK the toolbar is cleared and refilled with the checked ids in
 * list order, and ToolbarSettings stores that list under the settings key. Cancel or closing the
 * dialog leaves both toolbar and settings as they were.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the user pick the buttons of a toolbar among those it can hold; the toolbar then shows the picked ones,
 * in their order, and the settings keep their ids under the key.
 */
final class ToolbarCustomizeAction extends CheckableAction {
    @NotNull
    private final ToolbarModel toolbar;
    @NotNull
    private final String settingsKey;
    @NotNull
    private final ButtonProvider buttons;
    /**
     * With the first constructor this is the given list of toolbar commands; with the second it is
     * the list the toolbar returned for its buttons at construction.
     */
    @NotNull
    private final List<ActionId> available;

    ToolbarCustomizeAction(@NotNull ToolbarModel toolbar, @NotNull String settingsKey, @NotNull CommandSet commands, @NotNull List<ActionId> toolbarCommands,
                           @NotNull InputMatcher inputMatcher, @NotNull KeyBindings keyBindings, @NotNull ProgressMonitor monitor) {
        super("Customize Toolbar...");
        this.toolbar = toolbar;
        this.settingsKey = settingsKey;
        this.buttons = commands;
        this.available = toolbarCommands;
    }

    ToolbarCustomizeAction(@NotNull ToolbarModel toolbar, @NotNull String settingsKey, @NotNull ActionSource actions, @NotNull AppCache cache,
                           @NotNull LogViewSettings logViewSettings, @NotNull UiSettings uiSettings, @NotNull ProgressMonitor monitor) {
        super("Customize Toolbar...");
        this.toolbar = toolbar;
        this.settingsKey = settingsKey;
        this.buttons = actions;
        this.available = toolbar.getButtons();
    }

    @Override
    protected void execute() {
        // The LinkedHashSet keeps the shown buttons first and in order and drops duplicates: shown
        // [A, B] and available [B, C] give [A, B, C].
        final Set<ActionId> choices = new LinkedHashSet<>(toolbar.getButtons());
        choices.addAll(available);
        final List<ActionId> shown = toolbar.getButtons();
        final List<ActionId> picked = pick(new ArrayList<>(choices), shown);
        // null means the dialog ended without OK.
        if (picked == null) {
            return;
        }
        // Cleared first, so the picked list becomes the whole toolbar rather than being added to
        // the old buttons.
        toolbar.clear();
        picked.forEach(toolbar::addButton);
        ToolbarSettings.store(settingsKey, picked);
    }

    @Nullable
    private List<ActionId> pick(@NotNull List<ActionId> choices, @NotNull List<ActionId> shown) {
        final Shell shell = new Shell(Display.getDefault().getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
        shell.setText("Customize Toolbar");
        // Two equal columns: the table spans both (see its GridData), and OK and Cancel take one
        // each.
        shell.setLayout(new GridLayout(2, true));
        final Table table = new Table(shell, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        for (ActionId id : choices) {
            final CheckableAction action = buttons.getButton(id);
            final TableItem item = new TableItem(table, SWT.NONE);
            // Falls back to the id's text when there is no action for the id or it has no title.
            item.setText(action != null && action.getTitle() != null ? action.getTitle() : id.toString());
            // The id is kept on the item, so OK reads ids back directly instead of matching
            // titles.
            item.setData(id);
            item.setChecked(shown.contains(id));
        }
        final List<ActionId> result = new ArrayList<>();
        // A one-element array, because the OK listener can't assign to a local variable of this
        // method.
        final boolean[] accepted = {false};
        final Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        ok.addListener(SWT.Selection, e -> {
            for (TableItem item : table.getItems()) {
                if (item.getChecked()) {
                    // The order is the table's order, that is the choices' order, not the order in
                    // which boxes were checked.
                    result.add((ActionId)item.getData());
                }
            }
            accepted[0] = true;
            shell.close();
        });
        final Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        // Closes without setting accepted, so pick returns null.
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(ok);
        shell.setSize(360, 420);
        shell.open();
        final Display display = shell.getDisplay();
        // This local event loop keeps pick from returning until the shell is disposed, which makes
        // the dialog synchronous for execute.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Closing the window any way other than OK also returns null.
        return accepted[0] ? result : null;
    }
}
