package norterex;

/**
 * A mutable int that lambdas can update.
 */
public final class Counter {
  private int value;

  public Counter(int value) {
    this.value = value;
  }

  public int get() {
    return value;
  }

  public void increment() {
    value++;
  }

  public void add(int amount) {
    value += amount;
  }

  public void set(int value) {
    this.value = value;
  }
}
