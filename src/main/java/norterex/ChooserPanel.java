/*
 * Shows a title label and a read-only drop-down in a two-column grid. The items list is kept in
 * the same order as the combo's labels, so a combo index maps straight back to its item.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A titled drop-down list to choose one of the items from.
 */
public class ChooserPanel {
	@NotNull
	private final Combo combo;
	/**
	 * Index i of the combo always corresponds to items.get(i).
	 */
	private final List<Object> items = new ArrayList<>();

	public ChooserPanel(@NotNull String title, @NotNull Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		final Label label = new Label(composite, SWT.NONE);
		label.setText(title);
		combo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * The text the item is shown with.
	 */
	@NotNull
	protected String getLabel(@NotNull Object item) {
		// Subclasses override this to change how items are labelled; the default uses
		// String.valueOf.
		return String.valueOf(item);
	}

	public void setItems(@NotNull List items) {
		// Clearing first keeps indices aligned with the new labels; the combo's current selection
		// is not restored.
		this.items.clear();
		this.items.addAll(items);
		final String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getLabel(items.get(i));
		}
		combo.setItems(labels);
	}

	public void select(@NotNull Object item) {
		// Matching uses equals; an item not in the list leaves the selection unchanged.
		final int index = items.indexOf(item);
		if (index >= 0) {
			combo.select(index);
		}
	}

	@Nullable
	public Object getSelection() {
		final int index = combo.getSelectionIndex();
		// The combo reports -1 when nothing is selected, which is returned as null.
		return index >= 0 ? items.get(index) : null;
	}
}
