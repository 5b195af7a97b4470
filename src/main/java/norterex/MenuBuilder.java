package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Collects the actions of a context menu and puts them into the SWT menu.
 */
public class MenuBuilder {
	private final List<CheckableAction> actions = new ArrayList<>();

	public void add(@NotNull CheckableAction action) {
		actions.add(action);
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
}
