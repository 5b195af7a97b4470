package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How text is shown by the key of its colour in the theme, and, for headers, the text style.
 */
public final class StyleRef {
	@Nullable
	private final String colorKey;
	@Nullable
	private final TextStyle textStyle;

	public StyleRef(@NotNull String colorKey) {
		this(colorKey, null);
	}

	public StyleRef(@Nullable String colorKey, @Nullable TextStyle textStyle) {
		this.colorKey = colorKey;
		this.textStyle = textStyle;
	}

	@Nullable
	public String getColorKey() {
		return colorKey;
	}

	@Nullable
	public TextStyle getTextStyle() {
		return textStyle;
	}
}
