/*
 * A checkable SWT table. Each row's data is the item it shows, and the checked rows make up the
 * selection. Toggling a check box, or calling setSelectedItems, runs the selection listeners.
 * Double-click or Enter runs the default action. setLabelProvider must come before setItems for
 * the labels to use it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list of items that the user checks; the checked items are the selection.
 */
public class CheckList {
	private final Table table;
	private final List<Runnable> selectionListeners = new ArrayList<>();
	private ListLabelProvider labelProvider;
	@Nullable
	private CheckableAction defaultAction;

	public CheckList(boolean border, @NotNull Composite parent) {
		// SWT.CHECK puts a check box on each row. The border is optional.
		table = new Table(parent, SWT.CHECK | SWT.FULL_SELECTION | SWT.V_SCROLL | (border ? SWT.BORDER : SWT.NONE));
		table.addListener(SWT.Selection, event -> {
			// Selecting or highlighting a row also sends Selection, but only a toggled check box
			// (detail CHECK) counts as a change of the selection.
			if (event.detail == SWT.CHECK) {
				fireSelectionChanged();
			}
		});
		table.addListener(SWT.DefaultSelection, event -> {
			// This calls onToggle directly, not invoke(), so a checkable action's checked state is
			// not flipped. The enabled check is therefore repeated here.
			if (defaultAction != null && defaultAction.isEnabled()) {
				defaultAction.onToggle();
			}
		});
	}

	@NotNull
	public Control getControl() {
		return table;
	}

	public void setHeaderVisible(boolean visible) {
		table.setHeaderVisible(visible);
	}

	/**
	 * Shows the items without grid lines.
	 */
	public void setCompact() {
		table.setLinesVisible(false);
	}

	public void setLabelProvider(@NotNull ListLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/**
	 * Makes the list as high as the given number of items and the given width.
	 */
	public void setVisibleSize(int rows, int width) {
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The height is rows times the table's item height. For example, 5 rows of 20 pixels give
		// a hint of 100.
		data.heightHint = rows * table.getItemHeight();
		data.widthHint = width;
		table.setLayoutData(data);
	}

	/**
	 * The action that a double click (or Enter) on an item performs.
	 */
	public void setDefaultAction(@Nullable CheckableAction action) {
		this.defaultAction = action;
	}

	public void setItems(@NotNull List items) {
		// This clears the old rows and their checks without running the selection listeners.
		table.removeAll();
		for (Object item : items) {
			final TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setData(item);
			// Without a label provider, the item's toString is shown, and "null" for a null item.
			tableItem.setText(labelProvider != null ? labelProvider.getLabel(item) : String.valueOf(item));
		}
	}

	public void addSelectionListener(@NotNull Runnable listener) {
		selectionListeners.add(listener);
	}

	@NotNull
	public List getSelectedItems() {
		// The items come in row order. With nothing checked, the list is empty.
		final List selected = new ArrayList();
		for (TableItem item : table.getItems()) {
			if (item.getChecked()) {
				selected.add(item.getData());
			}
		}
		return selected;
	}

	public void setSelectedItems(@NotNull Collection items) {
		for (TableItem item : table.getItems()) {
			// Membership uses the collection's contains, which compares with equals on each row's
			// data. Rows not in the collection are unchecked.
			item.setChecked(items.contains(item.getData()));
		}
		// The listeners run once, even if no check changed.
		fireSelectionChanged();
	}

	private void fireSelectionChanged() {
		// The listeners are copied, so one may add listeners while this loop runs.
		for (Runnable listener : new ArrayList<>(selectionListeners)) {
			listener.run();
		}
	}
}
