package norterex;

import org.eclipse.jgit.diff.RenameDetector;
import org.jetbrains.annotations.NotNull;

/**
 * The limits that rename detection keeps to: the size from which files are too large to compare,
 * and the largest similarity matrix (sources times destinations) that is built.
 */
public final class RenameLimits {
  private static volatile int fileSizeLimit = 1000000;
  private static volatile int maxMatrixSize = 100000000;

  private RenameLimits() {
  }

  public static void setFileSizeLimit(int limit) {
    fileSizeLimit = limit;
  }

  public static void setExactRenameMaxMatrixSize(int size) {
    maxMatrixSize = size;
  }

  /**
   * JGit's rename detector builds a square matrix of its rename limit on each side, so that limit
   * is kept to the square root of the matrix size.
   */
  public static void applyTo(@NotNull RenameDetector detector, int renameLimit) {
    detector.setBigFileThreshold(fileSizeLimit);
    detector.setRenameLimit(Math.min(renameLimit, (int) Math.sqrt(maxMatrixSize)));
  }
}
