package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text helpers: escaping for log messages, line-break checks.
 */
public final class TextUtil {
  private TextUtil() {
  }

  public static boolean endsWithLineBreak(@NotNull String text) {
    return LineUtil.endsWithNewline(text);
  }

  /**
   * The text with backslashes, line breaks, tabs and other control characters escaped as in Java
   * source; with escapeNonAscii, characters beyond ASCII as well.
   */
  @NotNull
  public static String escape(@NotNull String text, boolean escapeNonAscii) {
    final StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      switch (c) {
        case '\\':
          sb.append("\\\\");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\r':
          sb.append("\\r");
          break;
        case '\t':
          sb.append("\\t");
          break;
        default:
          if (c < 0x20 || c == 0x7f || (escapeNonAscii && c > 0x7e)) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }
}
