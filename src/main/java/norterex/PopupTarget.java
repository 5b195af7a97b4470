/*
 * Fills an SWT menu from actions. addSeparator only records that a separator is wanted, and the
 * next item or submenu writes it. So a separator never leads the menu, never trails it, and two
 * requests in a row give one. Each action item follows its action's enabled and checked state
 * through a show listener on the menu, which is taken off when the item is disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SWT menu being filled with the items of actions. A separator only shows between two items.
 */
public final class PopupTarget implements Builder {
	@NotNull
	private final Menu menu;
	private boolean pendingSeparator;

	public PopupTarget(@NotNull Menu menu) {
		this.menu = menu;
	}

	@NotNull
	public Menu getMenu() {
		return menu;
	}

	public void addSeparator() {
		// False on an empty menu, so a separator asked for before any item never shows; for
		// example, addSeparator then addItem(a) gives only a.
		pendingSeparator = menu.getItemCount() > 0;
	}

	private void flushSeparator() {
		if (pendingSeparator) {
			new MenuItem(menu, SWT.SEPARATOR);
			pendingSeparator = false;
		}
	}

	public void addAction(@Nullable CheckableAction action) {
		addItem(action, null);
	}

	public void addItem(@Nullable CheckableAction action) {
		addItem(action, null);
	}

	/**
	 * Adds an item that performs the action; without an action there is no item.
	 */
	public void addItem(@Nullable CheckableAction action, @Nullable String label) {
		if (action == null) {
			return;
		}
		flushSeparator();
		MenuItem item = new MenuItem(menu, action.isCheckable() ? SWT.CHECK : SWT.PUSH);
		String text = label != null ? label : action.getTitle();
		item.setText(text != null ? text : "");
		if (action.getImage() != null) {
			item.setImage(action.getImage());
		}
		item.setEnabled(action.isEnabled());
		// Reads the enabled and checked state again each time the menu shows, since the action may
		// have changed since the item was built.
		Listener showListener = event -> {
			if (!item.isDisposed()) {
				item.setEnabled(action.isEnabled());
				item.setSelection(action.isChecked());
			}
		};
		menu.addListener(SWT.Show, showListener);
		// Without this, the menu would keep one show listener for every item ever built across
		// fills; the disposed check avoids calling into a menu that is already gone.
		item.addListener(SWT.Dispose, event -> {
			if (!menu.isDisposed()) {
				menu.removeListener(SWT.Show, showListener);
			}
		});
		item.setSelection(action.isChecked());
		item.setData(action);
		item.addListener(SWT.Selection, event -> action.invoke());
	}

	@NotNull
	public PopupTarget addSubmenu(@NotNull String title) {
		flushSeparator();
		MenuItem item = new MenuItem(menu, SWT.CASCADE);
		item.setText(title);
		Menu submenu = new Menu(menu);
		item.setMenu(submenu);
		// The submenu gets its own target, so its separator state is kept apart from this menu's.
		return new PopupTarget(submenu);
	}

	@Override
	public void add(@NotNull CheckableAction action) {
		addAction(action);
	}
}
