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
}
