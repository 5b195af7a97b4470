package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a comment's text line by line, with its web addresses as links.
 */
public final class ContentWriter {
	private ContentWriter() {
	}

	public static void write(@NotNull String text, @NotNull OutputSink out, @NotNull Platform platform) {
		// Line separators are normalized first so that each kind of line end yields exactly one
		// break.
		final List<String> lines = StringUtil.split(StringUtil.normalizeLineSeparators(text), "\n", true);
		for (int i = 0; i < lines.size(); i++) {
			if (i > 0) {
				out.appendLineBreaks(1);
			}
			writeLine(lines.get(i), out);
		}
	}

	private static void writeLine(@NotNull String line, @NotNull OutputSink out) {
		final List<String> words = StringUtil.split(line, " ", true);
		for (int i = 0; i < words.size(); i++) {
			if (i > 0) {
				out.append(" ");
			}
			final String word = words.get(i);
			if (word.startsWith("https://") || word.startsWith("http://")) {
				out.appendLink(word, word);
			}
			else if (!word.isEmpty()) {
				out.append(word);
			}
		}
	}
}
