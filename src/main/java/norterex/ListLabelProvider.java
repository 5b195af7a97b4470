package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text a list shows for each of its items; an item without text shows the placeholder.
 */
public abstract class ListLabelProvider {
	private final String placeholder;

	protected ListLabelProvider(@NotNull String placeholder) {
		this.placeholder = placeholder;
	}

	@Nullable
	public abstract String getText(@NotNull Object object);

	@NotNull
	public final String getLabel(@NotNull Object object) {
		final String text = getText(object);
		return text != null ? text : placeholder;
	}
}
