package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The kinds of refs, by the namespace they live in.
 */
public enum RefKind {
  LOCAL("refs/heads/");

  @NotNull
  private final String prefix;

  RefKind(@NotNull String prefix) {
    this.prefix = prefix;
  }

  @NotNull
  public String getPrefix() {
    return prefix;
  }
}
