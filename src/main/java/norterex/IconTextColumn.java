package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text column whose cells also show an icon and a tooltip.
 */
public abstract class IconTextColumn<R> extends TextColumn<R> {
	protected IconTextColumn(@NotNull String title) {
		super(title);
	}

	@Nullable
	public IconImage getCellIcon(@NotNull Object value) {
		return null;
	}

	public void appendTooltip(@NotNull Object value, int columnWidth, @NotNull OutputSink cc) {
	}

	/**
	 * Writes the cell's text for a row of any type.
	 */
	protected void appendContent(@NotNull Object value, @NotNull OutputSink cc) {
		final String text = getCellText(value);
		if (text != null) {
			cc.append(text);
		}
	}

	/**
	 * Orders two rows by their cell texts; descending reverses the order.
	 */
	public int compare(@NotNull Object first, @NotNull Object second, boolean desc) {
		return IntCompare.withDirection(IntCompare.compare(getCellText(first), getCellText(second)), desc);
	}
}
