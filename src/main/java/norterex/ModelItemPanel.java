package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A panel in a composite that shows the items of a model.
 */
public abstract class ModelItemPanel {
	protected final Composite composite;
	protected final PanelControl control;

	protected ModelItemPanel(@NotNull Composite composite, @NotNull PanelControl control) {
		this.composite = composite;
		this.control = control;
	}

	protected abstract ModelSource getModelSource();

	protected abstract ModelItem getItem(ModelElement elem);
}
