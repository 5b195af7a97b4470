/*
 * Abstract base that holds the composite and the callback for subclasses and declares, for each
 * item, its children, whether it expands, can be selected or is enabled, and three actions.
 * getItemAt resolves an index in an ItemList to an item, or to null.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells a list control in a composite what its items are and what they do.
 */
public abstract class ItemAdapter {
	protected final Composite composite;
	protected final AdapterCallback callback;

	protected ItemAdapter(@NotNull Composite composite, @NotNull AdapterCallback callback) {
		this.composite = composite;
		this.callback = callback;
	}

	@Nullable
	public abstract Object getItemAt(int index, ItemList list);

	@Nullable
	protected abstract List getChildren(Object item);

	protected abstract boolean isExpandable(Object item);

	protected abstract boolean isSelectable(Object item);

	protected abstract boolean isEnabled(Object item);

	protected abstract ItemAction getPrimaryAction(Object item);

	protected abstract ItemAction getSecondaryAction(Object item);

	protected abstract ItemAction getTertiaryAction(Object item);
}
