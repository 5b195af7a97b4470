package norterex;

/**
 * A mutable boolean that lambdas can update.
 */
public final class MutableBoolean {
  private boolean value;

  public MutableBoolean() {
    this(false);
  }

  public MutableBoolean(boolean value) {
    this.value = value;
  }

  public boolean get() {
    return value;
  }

  public void set(boolean value) {
    this.value = value;
  }
}
