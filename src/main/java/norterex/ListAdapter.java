/*
 * Adapts list items for an item widget. Each Object-typed hook overridden from ItemAdapter casts
 * its argument to Item and forwards to an Item-typed overload. Those overloads default to no
 * action, false, or no children, so a subclass only overrides the typed forms.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

class ListAdapter extends ItemAdapter {

    final ListController owner;

    ListAdapter(ListController owner, Composite composite, AdapterCallback callback) {
        super(composite, callback);
        this.owner = owner;
    }

    @Nullable
    @Override
    public Item getItemAt(int index, ItemList list) {
        // The element is cast without a type check, so a non-Item element throws
        // ClassCastException.
        return (Item) list.get(index);
    }

    /**
     * The Item-typed defaults below offer no actions, report every item as disabled, unselectable
     * and not expandable, and return no children.
     */
    protected ItemAction getPrimaryAction(Item item) {
        return null;
    }

    protected ItemAction getSecondaryAction(Item item) {
        return null;
    }

    protected ItemAction getTertiaryAction(Item item) {
        return null;
    }

    protected boolean isEnabled(Item item) {
        return false;
    }

    protected boolean isSelectable(Item item) {
        return false;
    }

    protected boolean isExpandable(Item item) {
        return false;
    }

    @Nullable
    protected List getChildren(Item item) {
        // Null means the item has no children unless a subclass supplies them.
        return null;
    }

    @Nullable
    @Override
    protected List getChildren(Object item) {
        // The cast runs before any subclass override, so a non-Item argument fails here with
        // ClassCastException.
        return this.getChildren((Item) item);
    }

    @Override
    protected boolean isExpandable(Object item) {
        return this.isExpandable((Item) item);
    }

    @Override
    protected boolean isSelectable(Object item) {
        return this.isSelectable((Item) item);
    }

    @Override
    protected boolean isEnabled(Object item) {
        return this.isEnabled((Item) item);
    }

    @Override
    protected ItemAction getTertiaryAction(Object item) {
        return this.getTertiaryAction((Item) item);
    }

    @Override
    protected ItemAction getSecondaryAction(Object item) {
        return this.getSecondaryAction((Item) item);
    }

    @Override
    protected ItemAction getPrimaryAction(Object item) {
        return this.getPrimaryAction((Item) item);
    }

}
