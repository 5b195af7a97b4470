package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the actions of a context menu and puts them into the SWT menu.
 */
public class MenuBuilder {
	private final List<CheckableAction> actions = new ArrayList<>();
	@Nullable
	private final Menu menu;

	public MenuBuilder() {
		this.menu = null;
	}

	/**
	 * A builder of the shell's own menu: its menu bar, or else its pop-up menu.
	 */
	public MenuBuilder(boolean bar, @NotNull Shell shell) {
		this.menu = new Menu(shell, bar ? SWT.BAR : SWT.POP_UP);
	}

	public void add(@NotNull CheckableAction action) {
		actions.add(action);
	}

	public void addItems(@NotNull List<CheckableAction> items) {
		actions.addAll(items);
	}

	/**
	 * Starts a new group of actions, set apart from the actions added before by a separator.
	 */
	public void prepare() {
		if (!actions.isEmpty() && actions.get(actions.size() - 1) != null) {
			actions.add(null);
		}
	}

	void fill(@NotNull Menu menu) {
		for (CheckableAction action : actions) {
			if (action == null) {
				new MenuItem(menu, SWT.SEPARATOR);
				continue;
			}
			MenuItem item = new MenuItem(menu, action.isCheckable() ? SWT.CHECK : SWT.PUSH);
			item.setText(action.getTitle());
			item.setSelection(action.isChecked());
			item.addListener(SWT.Selection, e -> action.invoke());
		}
	}

	/**
	 * Puts the collected actions into the shell's menu.
	 */
	@NotNull
	public Menu getMenu() {
		if (menu == null) {
			throw new IllegalStateException("no shell to build a menu for");
		}
		fill(menu);
		return menu;
	}
}
