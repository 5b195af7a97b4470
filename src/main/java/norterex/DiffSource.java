package norterex;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.Nullable;

public interface DiffSource extends TextSource {
  Logger log = LoggerFactory.getLogger("sc.textcomponent.changesview.ui");

  LineKind getLineData(int line);

  int getLineLength(int line);

  @Nullable
  LineAnnotation getLineAnnotation(int line, LineFilter filter);

  int indexOf(Key key);

  /**
   * Compute a hash without line endings.
   *
   * @return hash of the content or <code>null</code> if MD5 is not available
   */

  @Nullable
  static BigInteger computeHash(DiffSource contentSource) {
    MessageDigest md;
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      log.warn(e.getMessage());
      return null;
    }
    for (int i = 0, n = contentSource.getLineCount(); i < n; i++) {
      String line = contentSource.getLine(i);
      int len = line.length();
      while (len >= 1) {
        char ch = line.charAt(len - 1);
        if (ch == '\r' || ch == '\n') {
          len -= 1;
        } else {
          break;
        }
      }

      for (int j = 0; j < len; j++) {
        char ch = line.charAt(j);
        md.update((byte) (ch & 0xFF));
        md.update((byte) (ch >> 8));
      }

      // Add a '\n' if the line had a line ending
      if (len < line.length()) {
        md.update((byte) '\n');
      }
    }
    return new BigInteger(md.digest());
  }

  boolean hasChanges();
}
