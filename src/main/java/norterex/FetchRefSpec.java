package norterex;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote's fetch or push ref spec, such as "+refs/heads/*:refs/remotes/origin/*".
 */
public final class FetchRefSpec {
  @NotNull
  private final RefSpec spec;

  private FetchRefSpec(@NotNull RefSpec spec) {
    this.spec = spec;
  }

  /**
   * The spec that fetches source into destination, "+source:destination" with force.
   */
  @NotNull
  public static FetchRefSpec create(@NotNull String destination, @NotNull String source, boolean force) {
    return parse((force ? "+" : "") + source + ":" + destination);
  }

  @NotNull
  public static FetchRefSpec parse(@NotNull String text) {
    return new FetchRefSpec(new RefSpec(text));
  }

  /**
   * The destination the spec maps src to, or null if its source does not match; a spec without destination keeps the name.
   */
  @Nullable
  public RefName map(@NotNull RefName src) {
    if (spec.getSource() == null || !spec.matchSource(src.getFullName())) {
      return null;
    }
    final String destination = spec.isWildcard() ? spec.expandFromSource(src.getFullName()).getDestination() : spec.getDestination();
    return RefName.of(destination != null ? destination : src.getFullName());
  }

  /**
   * The source the spec maps to dst, or null if its destination does not match.
   */
  @Nullable
  public RefName mapReverse(@NotNull RefName dst) {
    if (spec.getDestination() == null || !spec.matchDestination(dst.getFullName())) {
      return null;
    }
    final String source = spec.isWildcard() ? spec.expandFromDestination(dst.getFullName()).getSource() : spec.getSource();
    return source != null ? RefName.of(source) : null;
  }

  @NotNull
  public String getSpec() {
    return spec.toString();
  }

  @Override
  public String toString() {
    return spec.toString();
  }
}
