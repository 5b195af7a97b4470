package norterex;

/**
 * How commits are read: whether their full message body is kept.
 */
public final class WalkFlags {
  public static final WalkFlags DEFAULT = new WalkFlags(true);

  private final boolean retainBody;

  public WalkFlags(boolean retainBody) {
    this.retainBody = retainBody;
  }

  public boolean isRetainBody() {
    return retainBody;
  }
}
