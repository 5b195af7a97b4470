/*
 * Panel whose model source is read from the owning ModelOwner's modelSource field, and which maps
 * each element to its own item.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

class ModelItemAdapter extends ModelItemPanel {

	ModelItemAdapter(ModelOwner parent, Composite comp, PanelControl control) {
		super(comp, control);
		this.parent = parent;
	}

	@Override
	protected ModelSource getModelSource() {
		return this.parent.modelSource;
	}

	@Override
	protected ModelItem getItem(ModelElement elem) {
		return elem.getItem();
	}

	final ModelOwner parent;

}
