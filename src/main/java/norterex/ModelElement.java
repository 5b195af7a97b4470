/*
 * Wraps one ModelItem, set at construction and returned unchanged by getItem.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ModelElement {
	private final ModelItem item;

	public ModelElement(@NotNull ModelItem item) {
		this.item = item;
	}

	@NotNull
	public ModelItem getItem() {
		return item;
	}
}
