package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Shows menus, one after the other, as a popup of a control, with the actions the provider has for their entries.
 */
final class MenuPopup {
    private MenuPopup() {
    }

    static void show(@NotNull Control control, @NotNull List<MenuModel> menus, @NotNull ButtonProvider actions, int x, int y) {
        Menu popup = new Menu(control);
        fill(popup, menus, actions);
        if (popup.getItemCount() == 0) {
            popup.dispose();
            return;
        }
        popup.addListener(SWT.Hide, event -> popup.getDisplay().asyncExec(popup::dispose));
        popup.setLocation(x, y);
        popup.setVisible(true);
    }

    /**
     * Makes the popup hold the entries of the menus, in place of those it had.
     */
    static void fill(@NotNull Menu popup, @NotNull List<MenuModel> menus, @NotNull ButtonProvider actions) {
        for (MenuItem item : popup.getItems()) {
            item.dispose();
        }
        PopupTarget target = new PopupTarget(popup);
        for (MenuModel menu : menus) {
            menu.accept(new PopupMenuRequest(null, target, actions));
            target.addSeparator();
        }
    }
}
