/*
 * Holds one of JGit's supported diff algorithms and turns it into a DiffAlgorithm when asked.
 * DEFAULT uses the histogram algorithm.
 */
package norterex;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.jetbrains.annotations.NotNull;

/**
 * Which algorithm lines are compared with.
 */
public final class DefaultDiffPolicy {
  public static final DefaultDiffPolicy DEFAULT = new DefaultDiffPolicy(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM);

  @NotNull
  private final DiffAlgorithm.SupportedAlgorithm algorithm;

  public DefaultDiffPolicy(@NotNull DiffAlgorithm.SupportedAlgorithm algorithm) {
    this.algorithm = algorithm;
  }

  @NotNull
  public DiffAlgorithm getAlgorithm() {
    // Converts the stored enum through JGit on each call. The field itself only ever holds the
    // enum value.
    return DiffAlgorithm.getAlgorithm(algorithm);
  }
}
