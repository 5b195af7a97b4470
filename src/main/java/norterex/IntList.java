package norterex;

import java.util.Arrays;

/**
 * A read-only list of ints that is walked with a visitor.
 */
public final class IntList {
  private final int[] values;

  public IntList(int... values) {
    this.values = values.clone();
  }

  public void iterate(IntVisitor visitor) {
    for (int value : values) {
      if (!visitor.visit(value)) {
        return;
      }
    }
  }

  @Override
  public String toString() {
    return Arrays.toString(values);
  }
}
