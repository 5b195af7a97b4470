package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Prepares text for SWT widgets.
 */
public final class TextUtils {
  private TextUtils() {
  }

  /**
   * Doubles each '&amp;' so that a label shows it instead of taking it as a mnemonic.
   */
  @NotNull
  public static String format(@NotNull String text) {
    return text.replace("&", "&&");
  }
}
