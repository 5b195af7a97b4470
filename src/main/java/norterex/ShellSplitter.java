package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShellSplitter {
	private ShellSplitter() {
	}

	/**
	 * Hands the text back as it is: the string the code hides stays hidden.
	 */
	@NotNull
	public static String decode(@NotNull String text) {
		return text;
	}

	/**
	 * The text encoded for a form value of an {@code application/x-www-form-urlencoded} body (UTF-8).
	 */
	@NotNull
	public static String encode(@NotNull String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/**
	 * The text encoded for a value in a URL's query.
	 */
	@NotNull
	public static String urlEncode(@NotNull String text) {
		return encode(text);
	}

	/**
	 * The text without surrounding blanks and, where it is in double quotes, without them and its backslash escapes;
	 * null where nothing is left.
	 */
	@Nullable
	public static String unquote(@NotNull String text) {
		String value = text.trim();
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			final StringBuilder result = new StringBuilder();
			for (int i = 1; i < value.length() - 1; i++) {
				char c = value.charAt(i);
				if (c == '\\' && i + 1 < value.length() - 1) {
					c = value.charAt(++i);
				}
				result.append(c);
			}
			value = result.toString();
		}
		return value.isEmpty() ? null : value;
	}

	/**
	 * The directory name git clone gives a repository of this last URL segment: "proj.git" gives "proj";
	 * null where nothing is left.
	 */
	@Nullable
	public static String toDirectoryName(@NotNull String segment) {
		final String name = segment.endsWith(".git") ? segment.substring(0, segment.length() - 4) : segment;
		return name.isEmpty() ? null : name;
	}

	/**
	 * Splits a command line into its arguments, honouring single and double quotes and backslash escapes.
	 * Returns null if a quote is not closed or the line ends in an escape.
	 */
	@Nullable
	public static List<String> parse(String line) {
		final List<String> args = new ArrayList<>();
		final StringBuilder current = new StringBuilder();
		boolean inArg = false;
		char quote = 0;
		for (int i = 0; i < line.length(); i++) {
			final char c = line.charAt(i);
			if (quote == '\'') {
				if (c == '\'') {
					quote = 0;
				} else {
					current.append(c);
				}
			} else if (c == '\\') {
				if (++i == line.length()) {
					return null;
				}
				current.append(line.charAt(i));
				inArg = true;
			} else if (quote == '"') {
				if (c == '"') {
					quote = 0;
				} else {
					current.append(c);
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
				inArg = true;
			} else if (Character.isWhitespace(c)) {
				if (inArg) {
					args.add(current.toString());
					current.setLength(0);
					inArg = false;
				}
			} else {
				current.append(c);
				inArg = true;
			}
		}
		if (quote != 0) {
			return null;
		}
		if (inArg) {
			args.add(current.toString());
		}
		return args;
	}

	/**
	 * Whether both name the same path, whichever separator they use.
	 */
	public static boolean equalsPath(@NotNull String path1, @NotNull String path2) {
		return path1.replace('\\', '/').equals(path2.replace('\\', '/'));
	}

	public static boolean containsChar(@Nullable String text, char c) {
		return text != null && text.indexOf(c) >= 0;
	}

	@NotNull
	public static String nullToEmpty(@Nullable String text) {
		return text == null ? "" : text;
	}

	@NotNull
	public static String emptyIfNull(@Nullable String text) {
		return nullToEmpty(text);
	}

	/**
	 * The text cut to at most maxLength characters.
	 */
	@NotNull
	public static String limit(@NotNull String text, int maxLength) {
		return text.length() <= maxLength ? text : text.substring(0, maxLength);
	}

	/**
	 * The text filled up to the width with the fill character, before it where align is 0, else after it.
	 */
	@NotNull
	public static String pad(@NotNull String text, int width, int align, char fill) {
		final StringBuilder padding = new StringBuilder();
		for (int i = text.length(); i < width; i++) {
			padding.append(fill);
		}
		return align == 0 ? padding + text : text + padding;
	}

	@Nullable
	public static String emptyToNull(@Nullable String text) {
		return text == null || text.isEmpty() ? null : text;
	}

	public static boolean isEmpty(@Nullable String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isBlank(@Nullable String text) {
		return text == null || text.isBlank();
	}

	/**
	 * The text without leading and trailing white space, or null if nothing else is left.
	 */
	@Nullable
	public static String normalize(@Nullable String text) {
		return isBlank(text) ? null : text.strip();
	}

	/**
	 * Splits text at any of the delimiter characters, dropping empty tokens.
	 */
	@NotNull
	public static List<String> split(@NotNull String text, @NotNull String delimiters, boolean returnDelimiters) {
		final List<String> tokens = new ArrayList<>();
		final StringTokenizer tokenizer = new StringTokenizer(text, delimiters, returnDelimiters);
		while (tokenizer.hasMoreTokens()) {
			tokens.add(tokenizer.nextToken());
		}
		return tokens;
	}

	/**
	 * The part of the text between the indexes, which are first moved into the text's bounds.
	 */
	@NotNull
	public static String safeSubstring(@NotNull String text, int beginIndex, int endIndex) {
		int begin = Math.max(0, Math.min(beginIndex, text.length()));
		int end = Math.max(begin, Math.min(endIndex, text.length()));
		return text.substring(begin, end);
	}

	/**
	 * Splits the text into its lines at LF, CRLF or CR; with keepSeparators each line keeps the
	 * separator it ends with.
	 */
	@NotNull
	public static List<String> splitLines(@NotNull String text, boolean keepSeparators) {
		final List<String> lines = new ArrayList<>();
		int start = 0;
		int i = 0;
		while (i < text.length()) {
			final char c = text.charAt(i);
			if (c == '\n' || c == '\r') {
				final int end = i;
				i += c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n' ? 2 : 1;
				lines.add(text.substring(start, keepSeparators ? i : end));
				start = i;
			}
			else {
				i++;
			}
		}
		if (start < text.length()) {
			lines.add(text.substring(start));
		}
		return lines;
	}

	/**
	 * Appends the bytes of the stream as text, line breaks, tabs and other control bytes written as escapes ("\\r").
	 */
	public static void appendStream(@NotNull InputStream stream, @NotNull StringBuilder out) throws IOException {
		for (byte b : stream.readAllBytes()) {
			final int c = b & 0xff;
			if (c == '\r') {
				out.append("\\r");
			}
			else if (c == '\n') {
				out.append("\\n");
			}
			else if (c == '\t') {
				out.append("\\t");
			}
			else if (c < 0x20 || c == 0x7f) {
				out.append(String.format("\\x%02x", c));
			}
			else {
				out.append((char) c);
			}
		}
	}

	@NotNull
	public static String toHex(@NotNull byte[] bytes) {
		final StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			if (hex.length() > 0) {
				hex.append(' ');
			}
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
