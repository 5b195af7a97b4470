package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An item of the ref filter menu with the label it shows.
 */
public final class LabelledItem {
	@NotNull
	private final Object item;
	@NotNull
	private final String label;
	private final boolean separated;

	/**
	 * @param separated whether a separator sets the item apart from the refs
	 */
	public LabelledItem(@NotNull Object item, @NotNull String label, boolean separated) {
		this.item = item;
		this.label = label;
		this.separated = separated;
	}

	@NotNull
	public Object getItem() {
		return item;
	}

	@NotNull
	public String getLabel() {
		return label;
	}
}
