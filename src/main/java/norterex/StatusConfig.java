package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a status scan compares work-tree files with the index: how finely file times are compared (core.checkStat),
 * whether it decides as git does ({@link #isTrue()}), and whether it inspects line endings ({@link #isFalse()}).
 */
public final class StatusConfig {
  @NotNull
  private final TimestampPrecision cacheMode;
  private final boolean gitCompatible;
  private final boolean inspectEol;

  public StatusConfig(@NotNull TimestampPrecision cacheMode, boolean gitCompatible, boolean inspectEol) {
    this.cacheMode = cacheMode;
    this.gitCompatible = gitCompatible;
    this.inspectEol = inspectEol;
  }

  /**
   * As git compares: to the second with core.checkStat=minimal, else to the nanosecond; git-compatible, line endings
   * not inspected.
   */
  @NotNull
  public static StatusConfig of(@NotNull ConfigSource config) {
    final String checkStat = config.getString("core", null, "checkstat");
    return new StatusConfig("minimal".equalsIgnoreCase(checkStat) ? TimestampPrecision.seconds : TimestampPrecision.nanos, true, false);
  }

  @NotNull
  public TimestampPrecision getCacheMode() {
    return cacheMode;
  }

  /**
   * Whether modifications are decided as git decides them.
   */
  public boolean isTrue() {
    return gitCompatible;
  }

  /**
   * Whether line endings are inspected where the content is compared.
   */
  public boolean isFalse() {
    return inspectEol;
  }
}
