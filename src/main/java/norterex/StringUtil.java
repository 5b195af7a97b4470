package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
	private StringUtil() {
	}

	/**
	 * The parts of text between the separators; empty parts only where keepEmpty is set.
	 */
	@NotNull
	public static List<String> split(@NotNull String text, @NotNull String separator, boolean keepEmpty) {
		final List<String> parts = new ArrayList<>();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			final String part = text.substring(start, end);
			if (keepEmpty || !part.isEmpty()) {
				parts.add(part);
			}
			start = end + separator.length();
		}
		return parts;
	}

	@Nullable
	public static String nullIfEmpty(@Nullable String text) {
		return emptyToNull(text);
	}

	@Nullable
	public static String emptyToNull(@Nullable String text) {
		return ShellSplitter.emptyToNull(text);
	}

	/**
	 * The text with "\r\n" and lone "\r" line ends turned into "\n".
	 */
	@NotNull
	public static String normalizeLineSeparators(@NotNull String text) {
		return text.replace("\r\n", "\n").replace('\r', '\n');
	}
}
