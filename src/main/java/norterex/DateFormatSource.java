package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the formats dates are shown in come from.
 */
public interface DateFormatSource {
	@NotNull
	Formats getFormats();
}
