/*
 * Wraps an SWT table as a list of arbitrary objects: setInput makes one row per item, keeps the
 * item as the row's data and labels it through the label provider or String.valueOf. Every SWT
 * selection event, and each call to selectFirst, runs the one optional selection listener.
 * getSelected reads back the checked rows when the table has check boxes, else the highlighted
 * rows, and leaves the choice among them to Sorting.first. Labels are computed only when rows are
 * created, so the label provider must be set before setInput to take effect.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list of items to select, with or without check boxes.
 */
public class ListTable {
	@NotNull
	private final Table table;
	private final boolean checkboxes;
	@Nullable
	private ListLabelProvider labelProvider;
	@Nullable
	private Runnable selectionListener;

	public ListTable(boolean checkboxes, @NotNull Composite parent) {
		this.checkboxes = checkboxes;
		// SWT.MULTI is always set; one-at-a-time selection is enforced afterwards by the listener
		// that setSingleSelection adds.
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.MULTI | (checkboxes ? SWT.CHECK : SWT.NONE));
		// The lambda reads the listener field when the event arrives, so setSelectionListener may
		// be called or replaced at any time after construction.
		table.addListener(SWT.Selection, event -> fireSelectionChanged());
	}

	/**
	 * Lets the user select one item at a time.
	 */
	public void setSingleSelection() {
		// Each call adds another listener. Whenever an event leaves more than one row selected,
		// the selection shrinks to the row the event names.
		table.addListener(SWT.Selection, event -> {
			if (table.getSelectionCount() > 1) {
				table.setSelection(table.indexOf((TableItem) event.item));
			}
		});
	}

	public void setLabelProvider(@NotNull ListLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/**
	 * Makes the list as high as the given number of rows and the given width.
	 */
	public void setSize(int rows, int width) {
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// With 10 rows of 18-pixel items the height hint is 180; both fill flags let the table
		// also grab extra space.
		data.heightHint = rows * table.getItemHeight();
		data.widthHint = width;
		table.setLayoutData(data);
	}

	public void setInput(@NotNull List items) {
		// Rows from an earlier call are dropped, so each call replaces the whole list; an empty
		// list leaves the table empty.
		table.removeAll();
		for (Object item : items) {
			final TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setData(item);
			tableItem.setText(labelProvider != null ? labelProvider.getLabel(item) : String.valueOf(item));
		}
	}

	public void setSelectionListener(@Nullable Runnable selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void selectFirst() {
		if (table.getItemCount() > 0) {
			table.setSelection(0);
		}
		// A programmatic setSelection sends no SWT event, so the listener is told here, even when
		// the table was empty and nothing got selected.
		fireSelectionChanged();
	}

	/**
	 * The first selected (or, with check boxes, checked) item.
	 */
	@Nullable
	public Object getSelected() {
		final List selected = new ArrayList();
		// With check boxes every row is scanned and only checked ones count, whatever is
		// highlighted; without them each highlighted row counts.
		for (TableItem item : checkboxes ? table.getItems() : table.getSelection()) {
			if (!checkboxes || item.getChecked()) {
				selected.add(item.getData());
			}
		}
		return Sorting.first(selected);
	}

	@NotNull
	public Table getTable() {
		return table;
	}

	private void fireSelectionChanged() {
		if (selectionListener != null) {
			selectionListener.run();
		}
	}
}
