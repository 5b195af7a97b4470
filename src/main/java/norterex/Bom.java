package norterex;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Byte order marks at the start of file content.
 */
final class Bom {
  private static final byte[][] MARKS = {
    {(byte)0xFF, (byte)0xFE, 0, 0},
    {0, 0, (byte)0xFE, (byte)0xFF},
    {(byte)0xEF, (byte)0xBB, (byte)0xBF},
    {(byte)0xFE, (byte)0xFF},
    {(byte)0xFF, (byte)0xFE},
  };

  private Bom() {
  }

  /**
   * The length of the byte order mark the content starts with (UTF-32, UTF-8 or UTF-16); 0 without one.
   */
  static int length(@NotNull byte[] content) {
    for (byte[] mark : MARKS) {
      if (startsWith(content, mark)) {
        return mark.length;
      }
    }
    return 0;
  }

  /**
   * Whether the content holds non-ASCII characters and is valid UTF-8.
   */
  static boolean isUtf8(@NotNull byte[] content) {
    boolean ascii = true;
    for (byte b : content) {
      if (b < 0) {
        ascii = false;
        break;
      }
    }
    if (ascii) {
      return false;
    }
    try {
      StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(content));
      return true;
    } catch (CharacterCodingException e) {
      return false;
    }
  }

  private static boolean startsWith(@NotNull byte[] content, @NotNull byte[] mark) {
    if (content.length < mark.length) {
      return false;
    }
    for (int i = 0; i < mark.length; i++) {
      if (content[i] != mark[i]) {
        return false;
      }
    }
    return true;
  }
}
