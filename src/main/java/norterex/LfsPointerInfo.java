package norterex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git-LFS pointer: the text git stores in place of a large file, naming the object (its SHA-256) and its size.
 */
public final class LfsPointerInfo {
  /**
   * Git-LFS writes no pointer larger than this.
   */
  static final int MAX_SIZE = 1024;

  private static final String VERSION = "version https://git-lfs.github.com/spec/v1";
  private static final Pattern OID = Pattern.compile("[0-9a-f]{64}");

  @NotNull
  private final String oid;
  private final long size;

  private LfsPointerInfo(@NotNull String oid, long size) {
    this.oid = oid;
    this.size = size;
  }

  /**
   * The pointer that content is, or null where it is none.
   */
  @Nullable
  static LfsPointerInfo parse(@NotNull byte[] content) {
    if (content.length > MAX_SIZE) {
      return null;
    }
    final String[] lines = new String(content, StandardCharsets.UTF_8).split("\n");
    if (lines.length < 3 || !VERSION.equals(lines[0])) {
      return null;
    }
    String oid = null;
    long size = -1;
    for (int i = 1; i < lines.length; i++) {
      final String line = lines[i];
      if (line.startsWith("oid sha256:")) {
        oid = line.substring("oid sha256:".length());
      } else if (line.startsWith("size ")) {
        try {
          size = Long.parseLong(line.substring("size ".length()));
        } catch (NumberFormatException e) {
          return null;
        }
      }
    }
    return oid != null && OID.matcher(oid).matches() && size >= 0 ? new LfsPointerInfo(oid, size) : null;
  }

  @NotNull
  public String getOid() {
    return oid;
  }

  public long getSize() {
    return size;
  }

  /**
   * Where Git-LFS keeps the object below the repository's git directory: lfs/objects/ab/cd/abcd….
   */
  @NotNull
  Path getObjectFile(@NotNull Path gitDir) {
    return gitDir.resolve("lfs").resolve("objects").resolve(oid.substring(0, 2)).resolve(oid.substring(2, 4)).resolve(oid);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof LfsPointerInfo && ((LfsPointerInfo) obj).oid.equals(oid) && ((LfsPointerInfo) obj).size == size;
  }

  @Override
  public int hashCode() {
    return Objects.hash(oid, size);
  }

  @Override
  public String toString() {
    return "sha256:" + oid + " (" + size + " bytes)";
  }
}
