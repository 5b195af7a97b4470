package norterex;

/**
 * How the Log shows its commits: whether it shows only those that change the file it was opened for.
 */
public final class LogOptions {
  public static final LogOptions DEFAULT = new LogOptions(false);

  final boolean fileLogOnly;

  public LogOptions(boolean fileLogOnly) {
    this.fileLogOnly = fileLogOnly;
  }
}
