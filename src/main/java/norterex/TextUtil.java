package norterex;

import org.jetbrains.annotations.NotNull;

public final class TextUtil {
	private TextUtil() {
	}

	/**
	 * The text with line breaks, tabs and other control characters written as escapes; with quotes set, also '"'.
	 */
	@NotNull
	public static String escape(@NotNull String text, boolean quotes) {
		final StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
				case '\n' -> result.append("\\n");
				case '\r' -> result.append("\\r");
				case '\t' -> result.append("\\t");
				case '\\' -> result.append("\\\\");
				case '"' -> result.append(quotes ? "\\\"" : "\"");
				default -> {
					if (c < ' ') {
						result.append(String.format("\\u%04x", (int) c));
					} else {
						result.append(c);
					}
				}
			}
		}
		return result.toString();
	}
}
