package norterex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
 * Percent-encodes the characters that may not stand in a stored attribute value: '%', '/', '#',
 * white space, control and non-ASCII characters (as UTF-8 bytes).
 */
public final class StringUtils {
	private StringUtils() {
	}

	@NotNull
	public static String encode(@NotNull String text) {
		final StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			final int c = b & 0xff;
			if (c <= ' ' || c >= 0x7f || c == '%' || c == '/' || c == '#') {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/**
	 * The text in decomposed Unicode, as macOS keeps file names where git does not precompose them.
	 */
	@NotNull
	public static String normalize(@NotNull String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD);
	}

	@NotNull
	public static String decode(@NotNull String text) {
		final StringBuilder sb = new StringBuilder();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			if (c == '%' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0 && Character.digit(text.charAt(i + 2), 16) >= 0) {
				bytes.write(Character.digit(text.charAt(i + 1), 16) << 4 | Character.digit(text.charAt(i + 2), 16));
				i += 2;
				continue;
			}
			sb.append(bytes.toString(StandardCharsets.UTF_8));
			bytes.reset();
			sb.append(c);
		}
		return sb.append(bytes.toString(StandardCharsets.UTF_8)).toString();
	}
}
